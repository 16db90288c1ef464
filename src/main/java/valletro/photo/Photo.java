package valletro.photo;

/**
 * A interface for photo entries.
 */
public interface Photo {
    /**
     * Implemented by Gallery as the absolute path of its directory.
     */
    public  String getAbsolutePath();
    /**
     * Gallery deletes its directory and detaches from its parent.
     */
    public void vanish();
}
