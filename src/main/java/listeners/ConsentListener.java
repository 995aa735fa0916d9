/*
 * A no-argument signal; the host decides by itself how to start over.
 */
package listeners;

/** Told when the consent or purchase state changed and the host must start over. */
public interface ConsentListener {
    void onFallback();
}
