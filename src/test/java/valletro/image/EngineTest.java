/*
 * Tests the image engine and its converters. Each converter check runs Resize, Rotate, Fit or
 * Cross on a freshly drawn 400x300 blue image with a yellow top-left quarter, then checks sizes
 * and pixel colours. The file checks drive MonolithicEngine and ThreadedEngine with input and
 * output paths plus a command array whose first word names the operation. They cover copying, the
 * skip rule for an up-to-date output, Rename and Remove on the output path, and a worker that
 * survives a failing item.
 */
package valletro.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valletro.Images;

public class EngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final MonolithicEngine engine = new MonolithicEngine();

	/**
	 * Each call draws a new source image, so one converter's result cannot leak into another, and
	 * Converter.split turns the typed command into the argument array.
	 */
	private static BufferedImage convert(Converter c, String command) {
		return c.convert(Images.image(400, 300), Converter.split(command));
	}

	@Test
	public void copyKeepsTheBytes() throws Exception {
		File in = Images.write(tmp.newFile("in.jpg"), 40, 30);
		// The sub folder does not exist yet, so the byte comparison only passes if the copy also
		// creates the missing parent directory.
		String out = tmp.getRoot() + "/sub/out.jpg";
		engine.convert(in.getPath(), out, new String[] {"copy"});
		assertArrayEquals(Files.readAllBytes(in.toPath()), Files.readAllBytes(new File(out).toPath()));
	}

	@Test
	public void resizeByFactorPercentOrSize() throws Exception {
		// 50 % of 400x300 gives 200x150, and the factor 0.5 gives the same width of 200, while two
		// plain numbers are taken as an exact size, 30x20.
		BufferedImage half = convert(new Resize(), "resize 50 %");
		assertEquals(200, half.getWidth());
		assertEquals(150, half.getHeight());
		assertEquals(200, convert(new Resize(), "resize 0.5").getWidth());
		BufferedImage sized = convert(new Resize(), "resize 30 20");
		assertEquals(30, sized.getWidth());
		assertEquals(20, sized.getHeight());
		// a picture with an alpha channel is still written as JPEG
		File png = tmp.newFile("in.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB), "png", png);
		String out = tmp.getRoot() + "/out.png";
		engine.convert(png.getPath(), out, Converter.split("resize 50 %"));
		// The transparent 40x30 source comes back 20 wide, which is 40 at 50 %.
		assertEquals(20, Images.read(out).getWidth());
		try {
			convert(new Resize(), "resize");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("No new size specified.", e.getMessage());
		}
	}

	@Test
	public void rotateTurnsClockwise() {
		// Turning 90° clockwise swaps the sides to 300x400 and moves the yellow top-left quarter
		// to the top-right corner, so (295,5) is yellow; 270° moves it to the bottom-left, so
		// (5,395) is yellow.
		BufferedImage r90 = convert(new Rotate(), "rotate 90");
		assertEquals(300, r90.getWidth());
		assertEquals(400, r90.getHeight());
		assertTrue(Images.yellow(r90, 295, 5));
		BufferedImage r270 = convert(new Rotate(), "rotate 270");
		assertEquals(300, r270.getWidth());
		assertTrue(Images.yellow(r270, 5, 395));
		// an image of a custom type, such as a grey PNG with alpha
		ComponentColorModel grey = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
				true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage custom = new BufferedImage(grey, grey.createCompatibleWritableRaster(40, 30), false, null);
		// The grey image with alpha is not one of the predefined BufferedImage types, and turning
		// it 90° still swaps 40x30 into height 40.
		assertEquals(40, new Rotate().convert(custom, Converter.split("rotate 90")).getHeight());
		try {
			convert(new Rotate(), "rotate 45");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Not supported angle.", e.getMessage());
		}
	}

	@Test
	public void fitKeepsTheAspectRatio() {
		// The scale is the smaller of 100/400 and 100/300, which is 0.25, so 400x300 becomes
		// 100x75 and keeps its 4:3 ratio.
		BufferedImage fitted = convert(new Fit(), "fit 100 100");
		assertEquals(100, fitted.getWidth());
		assertEquals(75, fitted.getHeight());
	}

	@Test
	public void crossPaintsTheDiagonalsRed() {
		BufferedImage crossed = new Cross().convert(Images.image(100, 100), new String[] {"cross"});
		// The image stays in memory, so colours compare exactly: (60,60) lies on the main
		// diagonal, (40,60) lies near the other diagonal, and (50,90) is off both and keeps the
		// base blue.
		assertEquals(Color.RED.getRGB(), crossed.getRGB(60, 60));
		assertEquals(Color.RED.getRGB(), crossed.getRGB(40, 60));
		assertEquals(Color.BLUE.getRGB(), crossed.getRGB(50, 90));
	}

	@Test
	public void removeAndRename() throws Exception {
		File dest = tmp.newFile("dest.jpg");
		File renamed = new File(tmp.getRoot(), "renamed.jpg");
		// The source argument names a file that is never made, so both operations act only on the
		// destination path given second.
		new Rename().operate("src.jpg", dest.getPath(), new String[] {"rename", renamed.getPath()});
		assertFalse(dest.exists());
		assertTrue(renamed.exists());
		new Remove().operate("src.jpg", renamed.getPath(), new String[] {"remove"});
		assertFalse(renamed.exists());
	}

	@Test
	public void unknownCommandIsRefused() throws Exception {
		try {
			engine.convert("in", "out", new String[] {"blur"});
			fail();
		} catch (RuntimeException e) {
			assertEquals("blur is not a valid command.", e.getMessage());
		}
	}

	@Test
	public void onlyAMissingOrOlderOutputIsMade() throws Exception {
		File in = Images.write(tmp.newFile("in.jpg"), 40, 30);
		File out = tmp.newFile("out.jpg");
		String[] copy = {"copy"};
		// The empty output is first dated 10 s after the input and is left untouched, with length
		// 0. Once it is dated 10 s before the input, it is rewritten with the input's bytes.
		out.setLastModified(in.lastModified() + 10000);
		engine.convert(in.getPath(), out.getPath(), copy);
		assertEquals(0, out.length());
		out.setLastModified(in.lastModified() - 10000);
		engine.convert(in.getPath(), out.getPath(), copy);
		assertEquals(in.length(), out.length());
	}

	@Test
	public void threadedEngineConvertsOnItsWorker() throws Exception {
		File in = Images.write(tmp.newFile("in.jpg"), 40, 30);
		File out = new File(tmp.getRoot(), "out.jpg");
		ThreadedEngine threaded = new ThreadedEngine();
		threaded.setThreads(1);
		assertEquals(1, threaded.getThreads());
		// a failing item leaves the worker running
		threaded.queue(in.getPath(), tmp.getRoot() + "/bad.jpg", new String[] {"resize", "x"});
		threaded.queue(in.getPath(), out.getPath(), new String[] {"fit", "20", "20"});
		Images.waitFor(out);
		assertEquals(20, Images.read(out.getPath()).getWidth());
		// a worker waiting on the empty queue exits when the count is lowered
		threaded.setThreads(0);
		// The pause gives the idle worker time to exit, so nothing is left to process the late
		// item.
		Thread.sleep(500);
		File late = new File(tmp.getRoot(), "late.jpg");
		threaded.queue(in.getPath(), late.getPath(), new String[] {"copy"});
		Thread.sleep(500);
		assertFalse(late.exists());
	}
}
