/*
 * Rotates an image clockwise by a right angle into a new image whose size matches the turned
 * picture. parseArgs reads the angle in degrees or radians; convert then picks the new bounds and
 * a pivot point and applies a bilinear affine transform.
 */
package valletro.image;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class Rotate extends Converter {

	public BufferedImage convert(BufferedImage input, String[] args) {
		int degree = parseArgs(args);
		// Java's remainder keeps the sign, so 450 becomes 90 but -90 stays -90 and is rejected.
		// Only 90, 180 and 270 pass the switch, so 0 and 360 throw as well.
		degree = degree % 360;

		int width = input.getWidth();
		int height = input.getHeight();
		int newWidth, newHeight;
		int centerWidth, centerHeight;
		// The rotation center is shifted so the rotated image lands inside the new bounds
		switch (degree) {
			case 90:
				newWidth = height;
				newHeight = width;
				// For 90 the pivot is about (height/2, height/2): a 400x300 image turned around
				// (150, 150) sends its top-left corner to (300, 0) and its bottom-right corner to
				// (0, 400), filling the 300x400 target.
				centerWidth = width / 2 - (width - height) / 2;
				centerHeight = height / 2;
				break;
			case 180:
				newWidth = width;
				newHeight = height;
				centerWidth = width / 2;
				centerHeight = height / 2;
				break;
			case 270:
				newWidth = height;
				newHeight = width;
				centerWidth = width / 2;
				// For 270 the pivot is about (width/2, width/2): a 400x300 image turned around
				// (200, 200) sends its top-left corner to (0, 400) and its bottom-right corner to
				// (300, 0).
				centerHeight = height / 2 + (width - height) / 2;
				break;
			default:
				throw new IllegalArgumentException("Not supported angle.");
		}
		BufferedImage rotated = new BufferedImage(newWidth, newHeight,
				(input.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_RGB
						: input.getType());
		AffineTransform rotation = new AffineTransform();
		rotation.rotate(Math.toRadians(degree), centerWidth, centerHeight);

		AffineTransformOp affine = new AffineTransformOp(rotation,
				AffineTransformOp.TYPE_BILINEAR);
		affine.filter(input, rotated);
		return rotated;
	}

	/**
	 * With no angle given, or with a third element that is neither a degree nor a radian unit, the
	 * result stays 0, which convert rejects. Radians are converted to degrees and rounded, so
	 * "3.14159 rad" gives 180.
	 */
	private int parseArgs(String[] args) {
		int degree = 0;
		if (args.length < 2) {
		} else if (args.length == 2) {
			degree = Integer.parseInt(args[1]);
		} else if (args.length >= 3) {
			if (args[2].endsWith("deg") || args[2].endsWith("degree")) {
				degree = Integer.parseInt(args[1]);
			} else if (args[2].endsWith("rad") || args[2].endsWith("radian")) {
				degree = (int) Math.round(Math.toDegrees(Double.parseDouble(args[1])));
			}
		}
		return degree;
	}

	public static void main(String[] args) {
		new Rotate().parseArgs("resize 90".split(" "));

		new Rotate().parseArgs("resize 90 deg".split(" "));

		new Rotate().parseArgs("resize 90 rad".split(" "));
	}
}
