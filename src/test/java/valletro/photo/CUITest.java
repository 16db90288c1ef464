/*
 * Tests the text interface from the outside by starting Main in a separate JVM, writing command
 * lines to its standard input and reading its merged output. The checks then look at the files it
 * made under the store and work folders and at the echoed output. One run saves a configuration
 * that a second, fresh process loads back. The last test calls CUI.convert directly on an
 * in-process PhotoManager.
 */
package valletro.photo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valletro.Images;

public class CUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the jar's start, Main, with the lines on its standard input. */
	private String run(String... lines) throws Exception {
		// The child uses the same java binary and class path as the test. Its user.home points at
		// the temporary folder, so whatever it keeps under the home directory stays there.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Duser.home=" + tmp.getRoot(), "-cp", System.getProperty("java.class.path"),
				"valletro.photo.Main");
		// Standard error is merged in, so refusal messages can be asserted on the same output
		// text.
		pb.redirectErrorStream(true);
		Process process = pb.start();
		// Closing the stream gives the program end of input, which lets a run with no exit line
		// still finish.
		try (OutputStream in = process.getOutputStream()) {
			in.write(String.join("\n", lines).getBytes());
		}
		String out = new String(process.getInputStream().readAllBytes());
		// A zero exit code is required even when the script includes an unknown command.
		assertEquals(0, process.waitFor());
		return out;
	}

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void typedCommandsSetUpImportDeriveAndSave() throws Exception {
		Images.write(new File(path("src/a/one.jpg")), 400, 300);
		Images.write(new File(path("src/b/two.jpg")), 400, 300);
		Files.write(new File(path("src/a/note.txt")).toPath(), "note".getBytes());
		String out = run("setMandataryCopy " + path("store"), "setWorkDir " + path("work"),
				"addCamera cam", "cameras", "importPhotos " + path("src") + " cam", "scan",
				"propagate work", "newGallery work fitted fit 100 100", "newGallery work turned rotate 90",
				"list fitted", "findGallery turned", "gallery", "top", "exportConfig",
				"save " + path("config"), "bogus", "load " + path("config"), "exit");
		// The import copies the JPEG into the camera folder but leaves the text file out.
		// Propagating to work then copies the bytes unchanged.
		assertTrue(new File(path("store/cam/a/one.jpg")).exists());
		assertFalse(new File(path("store/cam/a/note.txt")).exists());
		assertArrayEquals(Files.readAllBytes(new File(path("store/cam/b/two.jpg")).toPath()),
				Files.readAllBytes(new File(path("work/cam/b/two.jpg")).toPath()));
		// In "fitted", 400x300 fitted into 100x100 has height 75, and in "turned", a 90° turn
		// makes the height 400.
		assertEquals(75, Images.read(path("work/fitted/cam/a/one.jpg")).getHeight());
		assertEquals(400, Images.read(path("work/turned/cam/b/two.jpg")).getHeight());
		assertTrue(out.contains("line: cameras\n\ncam\n"));
		assertTrue(out.contains("line: list fitted\ncam/a/one.jpg\ncam/b/two.jpg\n"));
		assertTrue(out.contains("Gallery [" + path("work/turned") + "] found."));
		assertTrue(out.contains(path("work/fitted") + " name:fitted"));
		assertTrue(out.contains("cam/b/two.jpg : " + path("store") + " / cam/b/two.jpg"));
		// The exported configuration lists each gallery as an addGallery command.
		assertTrue(out.contains("addGallery work turned rotate 90\n"));
		// After the refusal, the program prints the known command names one per line, and
		// importPhotos must be among them.
		assertTrue(out.matches("(?s).*No such command\n(\\w+\n)*importPhotos\n.*"));

		// A new process that only loads the saved file must rebuild the "turned" gallery and its
		// pictures.
		out = run("load " + path("config"), "gallery", "list turned");
		assertTrue(out.contains(path("work/turned") + " name:turned"));
		assertTrue(out.contains("line: list turned\ncam/a/one.jpg\n"));
	}

	@Test
	public void refusals() throws Exception {
		Images.write(new File(path("src/one.jpg")), 40, 30);
		String out = run("setMandataryCopy " + path("store"), "importPhotos " + path("src") + " cam",
				"newGallery store small", "propagate nowhere", "", "exit");
		// Importing to a camera that was never added is refused, a gallery with no command is
		// refused, and so is propagating to an unknown gallery. Nothing reaches the store, and an
		// empty line counts as an unknown command.
		assertTrue(out.contains("[cam] has not been configured."));
		assertTrue(out.contains("Not enough argumnets."));
		assertTrue(out.contains("Gallery [nowhere] does not exist."));
		assertArrayEquals(new String[0], new File(path("store")).list());
		assertTrue(out.contains("line: \nNo such command"));
	}

	@Test
	public void convertRemakesAMissingPicture() throws Exception {
		PhotoManager manager = new PhotoManager();
		manager.fileStore.setMandataryCopy(path("store"));
		Images.write(new File(path("store/one.jpg")), 400, 300);
		Images.write(new File(path("store/two.jpg")), 400, 300);
		manager.fileStore.scanMandataryCopy();
		manager.fileStore.mandataryCopy.addGallery("small", new String[] {"resize", "50", "%"});
		File one = new File(path("store/small/one.jpg"));
		File two = new File(path("store/small/two.jpg"));
		// two.jpg is dated 5 s ahead and one.jpg is deleted, so convert must remake only the
		// missing one at half size, width 200, and leave two.jpg's time unchanged.
		two.setLastModified(two.lastModified() + 5000);
		long made = two.lastModified();
		assertTrue(one.delete());
		new CUI(manager).convert("convert", new String[] {"small"});
		assertEquals(200, Images.read(one.getPath()).getWidth());
		assertEquals(made, two.lastModified());
	}
}
