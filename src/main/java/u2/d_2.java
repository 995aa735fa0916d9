/*
 * Generic two-outcome callback: b receives a value of type T, and a receives an l_2.
 */
package u2;

public abstract class d_2<T> {
  public abstract void b(T ad);

  public abstract void a(l_2 error);
}
