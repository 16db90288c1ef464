/*
 * Lays a red diagonal cross over an image through the Converter pipeline; the arguments are not
 * read.
 */
package valletro.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Cross extends Converter {

	/**
	 * Draws a red diagonal cross directly onto the given image.
	 */
	public BufferedImage convert(BufferedImage input, String[] args) {
		Graphics graphics = input.getGraphics();
		graphics.setColor(Color.red);
		// Offsets -3 to 2 draw six parallel lines per diagonal, so each stroke is about six pixels
		// wide; the input image itself is changed and returned.
		for (int i = -3; i < 3; i++) {
			graphics.drawLine(i, 0, input.getWidth() + i, input.getHeight());
			graphics.drawLine(input.getWidth() + i, 0, i, input.getHeight());
		}

		return input;
	}

	private Object parseArgs(String[] args) {
		return null;
	}

	public static void main(String[] args) {
		new Cross().parseArgs("cross".split(" "));
	}
}
