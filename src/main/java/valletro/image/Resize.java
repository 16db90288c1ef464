/*
 * Scales an image either by a factor or to an exact width and height. The String-argument convert
 * parses args into one of these two forms, and both lead to the protected three-argument convert,
 * which Fit also calls.
 */
package valletro.image;

import java.awt.Image;
import java.awt.image.BufferedImage;

public class Resize extends Converter {

	/**
	 * Draws a smoothly scaled copy into a new image of the input's type; TYPE_CUSTOM cannot be
	 * passed to the BufferedImage constructor, so such inputs get TYPE_INT_RGB instead.
	 */
	protected BufferedImage convert(BufferedImage input, int width, int height) {
		Image image = input.getScaledInstance(width, height, Image.SCALE_SMOOTH);

		BufferedImage resized = new BufferedImage(width, height,
				(input.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_RGB
						: input.getType());
		resized.getGraphics().drawImage(image, 0, 0, width, height, null);
		return resized;
	}
	
	public BufferedImage convert(BufferedImage input, String[] args) {
		Object option = parseArgs(args);
		int width, height;
		if (option instanceof Double) {
			double factor = (Double)option;
			// A factor of 0.9 on a 400x300 image gives 360x270, with each product truncated toward
			// zero.
			width = (int)(factor * input.getWidth());
			height = (int)(factor * input.getHeight());
		}else if (option instanceof Integer[]){
			width = ((Integer[])option)[0];
			height = ((Integer[])option)[1];
		} else{
			throw new RuntimeException();
		}
		return convert(input, width, height);
	}

	/**
	 * Two elements give a factor used as is, so "resize 0.5" halves the size. With three elements,
	 * a third that ends in % or percent turns the number into a fraction ("90 %" gives 0.9);
	 * otherwise the two numbers are the width and height. Values that are not numbers throw
	 * NumberFormatException.
	 */
	private Object parseArgs(String[] args) {
		if (args.length < 2) {
			throw new IllegalArgumentException("No new size specified.");
		} else if (args.length == 2) {
			return new Double(args[1]);
		} else if (args.length >= 3) {
			if (args[2].endsWith("%") || args[2].endsWith("percent")) {
				return new Double(args[1]) / 100;
			} else {
				return new Integer[] {
					new Integer(args[1]),
					new Integer(args[2])
				};
			}
		}
		throw new IllegalArgumentException("Too many arguments given.");
	}

	public static void main(String[] args) {
		new Resize().parseArgs("resize 80".split(" "));

		new Resize().parseArgs("resize 90 %".split(" "));

		new Resize().parseArgs("resize 120 percent".split(" "));
	}
}
