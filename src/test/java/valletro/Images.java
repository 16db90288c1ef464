package valletro;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Test images: blue, with a yellow top-left quarter. */
public class Images {
	public static BufferedImage image(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.BLUE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.YELLOW);
		// The yellow block is a quarter of each side, so a 400x300 image has yellow at x 0 to 99
		// and y 0 to 74.
		g.fillRect(0, 0, width / 4, height / 4);
		return image;
	}

	public static File write(File file, int width, int height) throws IOException {
		// Creates any missing parent directories, so callers can name a file in a directory that
		// does not exist yet.
		file.getParentFile().mkdirs();
		ImageIO.write(image(width, height), "jpeg", file);
		return file;
	}

	public static BufferedImage read(String path) throws IOException {
		return ImageIO.read(new File(path));
	}

	/** Waits for a file that a worker thread writes. */
	public static void waitFor(File file) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s, while the file is still empty. The further
		// 200 ms gives the writer time to finish after its first bytes.
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(50);
		Thread.sleep(200);
	}

	/** Whether the pixel is near yellow (JPEG is lossy). */
	public static boolean yellow(BufferedImage image, int x, int y) {
		Color c = new Color(image.getRGB(x, y));
		// Loose limits, because JPEG compression shifts pure yellow a little.
		return c.getRed() > 180 && c.getGreen() > 180 && c.getBlue() < 90;
	}
}
