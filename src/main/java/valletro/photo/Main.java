/*
 * Starts the console on a PhotoManager with the default FileStore layout.
 */
package valletro.photo;

/**
 * Main class.
 */
public class Main {
    public static void main(final String args[]) {
        new CUI(new PhotoManager()).run();
    }
}
