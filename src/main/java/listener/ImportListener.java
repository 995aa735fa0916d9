/*
 * Signals only that the import finished; it carries no data.
 */
package listener;

/**
 * Told when an import has replaced the stored data.
 */
public interface ImportListener {
    void onImported();
}
