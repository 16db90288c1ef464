package valletro.image;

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
		if (orig == null) {
			System.err.println(input + " is not an appropate image file.");
			return;
		}

		BufferedImage converted = convert(orig, args);
		ImageIO.write(converted, "jpeg", new File(output));
	}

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
