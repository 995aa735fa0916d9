/*
 * j_2 subclass built with 0 as its second constructor argument, whose e() returns the result of
 * b.h().
 */
package u2;

import android.content.Context;

public final class h_2 extends j_2 {

  public h_2(Context context) {
    super(context, 0);
    // The null check runs only after the superclass constructor has already received the context.
    u3.n_2.j(context, "Context cannot be null");
  }

  public final v_2 e() {
    return b.h();
  }
}
