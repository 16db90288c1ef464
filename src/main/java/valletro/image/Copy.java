/*
 * Operation that copies the source file to dest through FileStore.copyFile and ignores args.
 */
package valletro.image;

import java.io.File;
import java.io.IOException;

import valletro.photo.FileStore;

public class Copy implements Operation {
	public void operate(String source, String dest, String[] args)
			throws IOException {
		FileStore.copyFile(new File(source), new File(dest));
	}
}
