/*
 * Callback base class whose six hooks do nothing by default; subclasses must implement only e,
 * which receives an l_2.
 */
package u2;

public abstract class c_2 {
    public void R() {
    }

    public void d() {
    }

    public abstract void e(l_2 error);

    public void g() {
    }

    public void i() {
    }

    public void o() {
    }

    public void p() {
    }
}
