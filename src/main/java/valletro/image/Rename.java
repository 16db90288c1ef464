/*
 * Moves the destination file to the path in args[1], but only when exactly two arguments are given
 * and the destination exists; otherwise nothing happens.
 */
package valletro.image;

import java.io.File;

public class Rename implements Operation {
	public void operate(String source, String dest, String[] args) {
		File f = new File(dest);

		if (args.length == 2 && f.exists()) {
			System.out.println("renaming " + dest + " to " + args[1]);
			f.renameTo(new File(args[1]));
		}
	}
}
