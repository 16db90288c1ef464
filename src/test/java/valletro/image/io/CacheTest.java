/*
 * Tests the image caches and their thumbnail plans. ImageRAMCache keeps one ImageIcon per path
 * until it is refreshed, cleared or pushed out past ten entries. ImageDiskCache maps a source path
 * under its cache directory and can empty that directory. PictureThumbnail and
 * EnhancedPictureThumbnail return a plan as an array of steps, where step[0][0] is the input path,
 * step[1][0] is the output path and step[2] is the command.
 */
package valletro.image.io;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valletro.Images;
import valletro.photo.Gallery;
import valletro.photo.Picture;

public class CacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ramCacheKeepsAnIconUntilRefreshedOrCleared() throws Exception {
		String path = Images.write(tmp.newFile("p.jpg"), 400, 300).getPath();
		ImageRAMCache cache = new ImageRAMCache();
		ImageIcon icon = cache.getImageIcon(path);
		// The same instance returned twice shows a cache hit. Refreshing replaces the entry with a
		// new icon, and clearing drops it, so the next get loads a new one.
		assertSame(icon, cache.getImageIcon(path));
		ImageIcon refreshed = cache.refreshImageIcon(path);
		assertNotSame(icon, refreshed);
		assertSame(refreshed, cache.getImageIcon(path));
		cache.clearImageIcon(path);
		assertNotSame(refreshed, cache.getImageIcon(path));
		ImageIcon scaled = cache.getImageIcon(path, 100, 100);
		// A 400x300 picture fitted into a 100x100 box gives 100x75.
		assertEquals(100, scaled.getIconWidth());
		assertEquals(75, scaled.getIconHeight());
	}

	@Test
	public void ramCacheEvictsTheFirstPathPastTenIcons() throws Exception {
		ImageRAMCache cache = new ImageRAMCache();
		String[] paths = new String[12];
		for (int i = 0; i < paths.length; i++)
			paths[i] = Images.write(new File(tmp.getRoot(), "p" + (char) ('a' + i) + ".jpg"), 4, 3).getPath();
		// The first two paths are cached before the loop adds the other ten, making twelve
		// requests. Afterwards the second icon is still the same object, while the first has been
		// reloaded.
		ImageIcon first = cache.getImageIcon(paths[0]);
		ImageIcon second = cache.getImageIcon(paths[1]);
		for (String path : paths)
			cache.getImageIcon(path);
		assertSame(second, cache.getImageIcon(paths[1]));
		assertNotSame(first, cache.getImageIcon(paths[0]));
	}

	@Test
	public void diskCacheResolvesAndCleansItsDirectory() throws Exception {
		ImageDiskCache cache = new ImageDiskCache();
		cache.setCachePath(tmp.getRoot() + "/cache");
		// The source's absolute path is appended to the cache directory, so "/a/b.jpg" maps to
		// cache/a/b.jpg.
		assertEquals(tmp.getRoot() + "/cache/a/b.jpg", cache.resolveCachedPath("/a/b.jpg"));
		File made = new File(tmp.getRoot(), "cache/a/b.jpg");
		made.getParentFile().mkdirs();
		made.createNewFile();
		cache.cleanCacheDir();
		// An empty array rather than null shows that the cache directory itself is kept while its
		// nested folder and file are gone.
		assertArrayEquals(new String[0], new File(tmp.getRoot(), "cache").list());
		cache.setThreads(0);
	}

	@Test
	public void thumbnailPlanFitsThenCrosses() throws Exception {
		Gallery gallery = new Gallery(tmp.getRoot().getPath());
		Picture pict = new Picture(gallery, "p.jpg");
		ImageDiskCache cache = new ImageDiskCache();
		cache.setCachePath("/cache");
		// The thumbnail name is the cache path, then the picture's absolute path, then "-100x100".
		String small = "/cache" + pict.getAbsolutePath() + "-100x100";
		String[][][] plan = new PictureThumbnail().resolveOperation(pict, cache);
		assertEquals(1, plan.length);
		assertEquals(pict.getAbsolutePath(), plan[0][0][0]);
		assertEquals(small, plan[0][1][0]);
		assertArrayEquals(new String[] {"fit", "100", "100"}, plan[0][2]);

		Gallery crossed = gallery.addGallery("x", new String[] {"cross"});
		pict = new Picture(crossed, "p.jpg");
		plan = new PictureThumbnail().resolveOperation(pict, cache);
		// For a gallery that carries a command, a second step reads the child's own fitted
		// thumbnail and writes a copy marked "+cross".
		assertEquals(2, plan.length);
		assertEquals("/cache" + pict.getAbsolutePath() + "-100x100", plan[1][0][0]);
		assertEquals("/cache" + pict.getAbsolutePath() + "-100x100+cross", plan[1][1][0]);
		assertArrayEquals(new String[] {"cross"}, plan[1][2]);
		cache.setThreads(0);
	}

	@Test
	public void enhancedPlanSumsTheRotations() throws Exception {
		Gallery top = new Gallery(tmp.getRoot().getPath());
		Images.write(new File(tmp.getRoot(), "p.jpg"), 40, 30);
		top.update(top.getAbsolutePath(), top.dir.getAllFiles());
		Gallery turned = top.addGallery("r90", new String[] {"rotate", "90"})
				.addGallery("r180", new String[] {"rotate", "180"});
		Picture pict = turned.getPictures().get("p.jpg");
		EnhancedPictureThumbnail plan = new EnhancedPictureThumbnail();
		// The two nested rotations, 90 and 180, are summed into one turn of 270. The cache string
		// is used as a plain prefix, so it keeps its trailing slash.
		assertEquals("p.jpg+270", plan.resolvePath(pict));
		String[][][] steps = plan.resolveOperation(pict, "/cache/");
		assertEquals(2, steps.length);
		assertArrayEquals(new String[] {"rotate", "270"}, steps[1][2]);
		assertEquals("/cache/p.jpg+270", steps[1][1][0]);
	}
}
