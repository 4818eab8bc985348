package velnovik.fortedata.webservices.interfaces;

/**
 * Told which category card was tapped.
 */
public interface CategoryClick {
    void categoryClick(int position);
}
