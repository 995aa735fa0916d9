/*
 * A single no-argument callback that the dialog invokes on confirmation.
 */
package listeners;

/** The confirm action of a dialog. */
public interface DialogAction {
    void onAction();
}
