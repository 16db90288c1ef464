/*
 * Directory filter that keeps folders and any file whose path ends in a dot followed by an image
 * format that ImageIO can write.
 */
package valletro.image;

import java.io.File;
import java.io.FileFilter;

import javax.imageio.ImageIO;

public class FormatFilter implements FileFilter {
	private final static String[] formats = ImageIO.getWriterFormatNames();
	private final static String[] suffixes = new String[formats.length];
	static {
		for (int i = 0; i < formats.length; i++) {
			suffixes[i] = "."+formats[i];
		}
	}

	/**
	 * Matching is case-sensitive and is done against the whole path string.
	 */
	public boolean accept(File pathname) {
		if (pathname.isDirectory()){ return true; }
		for (String suffix : suffixes) {
			if (pathname.getPath().endsWith(suffix)){ return true; }
		}
		return false;
	}
}
