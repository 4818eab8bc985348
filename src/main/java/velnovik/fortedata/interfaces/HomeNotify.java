package velnovik.fortedata.interfaces;

/**
 * Told when a stored response was synced, so the home list can show the new counts.
 */
public interface HomeNotify {
    void notifyHome();
}
