/*
 * Signals a missing directory, and is a FileNotFoundException subtype so existing handlers also
 * catch it.
 */
package valletro.image.io;

import java.io.FileNotFoundException;

public class DirectoryNotFoundException extends FileNotFoundException {

    public DirectoryNotFoundException() {
    }

    public DirectoryNotFoundException(final String s) {
        super(s);
    }
}
