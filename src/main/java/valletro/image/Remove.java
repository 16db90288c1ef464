/*
 * Deletes the destination file if it exists and logs the path; the source and the arguments are
 * ignored.
 */
package valletro.image;

import java.io.File;

public class Remove implements Operation {
	public void operate(String source, String dest, String[] args) {
		File f = new File(dest);

		if (f.exists()) {
			System.out.println("removing " + dest);
			f.delete();
		}
	}
}
