/*
 * Base for operations that load an image file, transform it in memory and save the result as JPEG.
 * operate reads the input and hands it, with the raw argument array, to the subclass's convert; it
 * then flattens any alpha and writes the file. split turns a command line into such an array.
 */
package valletro.image;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

public abstract class Converter implements Operation {
	public Converter() {
		super();
	}

	public abstract BufferedImage convert(BufferedImage input, String[] args);

	public void operate(String input, String output, String args[])
			throws IOException {

		BufferedImage orig = ImageIO.read(new File(input));
		// ImageIO.read gives null when no installed reader recognises the file, so the method
		// reports this and returns without writing any output.
		if (orig == null) {
			System.err.println(input + " is not an appropate image file.");
			return;
		}

		BufferedImage converted = convert(orig, args);
		if (converted.getColorModel().hasAlpha()) {
			// JPEG has no alpha channel: the image is laid on white
			BufferedImage rgb = new BufferedImage(converted.getWidth(),
					converted.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.getGraphics().drawImage(converted, 0, 0, Color.WHITE, null);
			converted = rgb;
		}
		// The output is written as JPEG whatever extension the output path has.
		ImageIO.write(converted, "jpeg", new File(output));
	}

	/**
	 * Splits on runs of whitespace, so "fit  90 100" gives three tokens; an empty or blank line
	 * gives an empty array.
	 */
	public static String[] split(String line) {
		StringTokenizer st = new StringTokenizer(line);
		String string[] = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreElements()) {
			string[i] = st.nextToken();
			i++;
		}
		return string;
	}
}
