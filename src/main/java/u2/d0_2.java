/*
 * Holds one shared r3.d_2 built from a name string and 1L, and an array whose only element is that
 * same instance.
 */
package u2;

public abstract class d0_2 {
  public static final r3.d_2 a =
      new r3.d_2("additional_video_csi", 1L);
  public static final r3.d_2[] b = new r3.d_2[] {a};
}
