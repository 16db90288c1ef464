/*
 * Tests ThumbnailedCache, which returns a placeholder icon at first while a background worker
 * writes the thumbnail. The thumbnail is written under the cache path, named by the picture's
 * absolute path plus "-WxH". Its small and micro sizes can be set, and they survive a FileStore
 * save and load. A loaded copy still makes thumbnails.
 */
package valletro.photo.swing;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valletro.Images;
import valletro.photo.FileStore;
import valletro.photo.Gallery;
import valletro.photo.Picture;

public class ThumbnailedCacheTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Picture picture() throws Exception {
		Images.write(tmp.newFile("p.jpg"), 400, 300);
		return new Picture(new Gallery(tmp.getRoot().getPath()), "p.jpg");
	}

	@Test
	public void smallIconIsMadeInTheBackground() throws Exception {
		Picture pict = picture();
		ThumbnailedCache cache = new ThumbnailedCache();
		cache.setCachePath(tmp.getRoot() + "/cache");
		// The first request returns the shared placeholder, and waitFor then polls until the
		// worker's file has content.
		assertSame(cache.noImageIcon(), cache.getSmallIcon(pict));
		Images.waitFor(new File(cache.resolveCachedPath(pict.getAbsolutePath() + "-100x100")));
		ImageIcon small = cache.getSmallIcon(pict);
		// 400x300 in the default 100x100 box gives 100x75, and the micro icon comes back as a
		// square 50x50.
		assertEquals(100, small.getIconWidth());
		assertEquals(75, small.getIconHeight());
		ImageIcon micro = cache.getMicroIcon(pict);
		assertEquals(50, micro.getIconWidth());
		assertEquals(50, micro.getIconHeight());
		ImageIcon scaled = cache.getScaledIcon(pict, new java.awt.Dimension(30, 20));
		assertEquals(30, scaled.getIconWidth());
		cache.setThreads(0);
	}

	@Test
	public void savedCacheKeepsItsSizesAndGoesOnMakingThumbnails() throws Exception {
		Picture pict = picture();
		ThumbnailedCache cache = new ThumbnailedCache();
		cache.setCachePath(tmp.getRoot() + "/cache");
		cache.setSmallIconSize(60, 60);
		cache.setMicroIconSize(20, 20);
		String file = tmp.getRoot() + "/cache.ser";
		FileStore.save(file, cache);
		ThumbnailedCache loaded = (ThumbnailedCache) FileStore.load(file);
		assertEquals(new java.awt.Dimension(60, 60), loaded.getSmallIconSize());
		assertEquals(new java.awt.Dimension(20, 20), loaded.getMicroIconSize());
		loaded.getSmallIcon(pict);
		// With the small size set to 60x60, the file name ends in "-60x60", and 400x300 fitted
		// into that box is 60 wide.
		File thumbnail = new File(loaded.resolveCachedPath(pict.getAbsolutePath() + "-60x60"));
		Images.waitFor(thumbnail);
		assertEquals(60, Images.read(thumbnail.getPath()).getWidth());
		// The thread count of both caches is set to zero before the test ends.
		cache.setThreads(0);
		loaded.setThreads(0);
	}
}
