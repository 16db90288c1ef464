/*
 * Resizes an image to the largest size that fits a given width-and-height box without changing its
 * aspect ratio, then reuses Resize's scaling to draw it.
 */
package valletro.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class Fit extends Resize {

	public BufferedImage convert(BufferedImage input, String[] args) {
		Object option = parseArgs(args);
		if (option instanceof Integer[]) {
			int width = ((Integer[]) option)[0];
			int height = ((Integer[]) option)[1];

			Dimension size = calcurateFittedSize(new Dimension(input.getWidth(),
					input.getHeight()), new Dimension(width, height));
			return super.convert(input, size.width, size.height);
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Reads the width from args[1] and the height from args[2], since args[0] is the command name;
	 * a value that is not a number throws NumberFormatException.
	 */
	private Object parseArgs(String[] args) {
		if (args.length < 2) {
			throw new IllegalArgumentException("No new size specified.");
		} else if (args.length >= 3) {
			return new Integer[] {
				new Integer(args[1]),
				new Integer(args[2])
			};
		}
		throw new IllegalArgumentException("Too many arguments given.");
	}

	/**
	 * Scales the image size by the larger of the two ratios so that it fits
	 * inside the frame while keeping its aspect ratio.
	 */
	public static Dimension calcurateFittedSize(Dimension image, Dimension frame) {
		double wRate = (double) image.width / (double) frame.width;
		double hRate = (double) image.height / (double) frame.height;
		// Using the larger ratio lets the tighter side decide: an image of 200x100 in a 90x100
		// frame gives ratios 2.22 and 1.0, so both sides are divided by 2.22, giving 90x45.
		// Results are truncated, and images smaller than the frame are enlarged.
		final double rate = (wRate < hRate) ? hRate : wRate;

		return new Dimension((int) (image.width / rate),
				(int) (image.height / rate));
	}

	public static void main(String[] args) {
		new Fit().parseArgs("fit 90 100".split(" "));
	}
}
