/*
 * Tests the photo model against a store holding two 40x30 JPEGs under cam. The setup runs in
 * order: set the store folder, write the files, scan the store, then set the work directory.
 * setWorkDir leaves the work gallery in store.gallery. The tests cover per-picture actions,
 * deleting pictures and galleries, where cameras may live, finding galleries, XML encoding of the
 * camera list, and Directory's listing and deletion.
 */
package valletro.photo;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valletro.Images;
import valletro.image.io.Directory;

public class ModelTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FileStore store;
	private Gallery work;

	@Before
	public void setUp() throws Exception {
		store = new FileStore();
		store.setMandataryCopy(tmp.getRoot() + "/store");
		Images.write(new File(tmp.getRoot(), "store/cam/one.jpg"), 40, 30);
		Images.write(new File(tmp.getRoot(), "store/cam/two.jpg"), 40, 30);
		store.scanMandataryCopy();
		store.setWorkDir(tmp.getRoot() + "/work");
		work = store.gallery;
	}

	@Test
	public void actionsRemoveRenameAndBackToDefault() throws Exception {
		// Picture keys are paths relative to the store, such as "cam/one.jpg".
		Picture one = work.getPictures().get("cam/one.jpg");
		Picture two = work.getPictures().get("cam/two.jpg");
		one.setAction(new String[] {"remove"});
		two.setAction(new String[] {"rename", "new.jpg"});
		// "remove" marks the picture deleted and hides it from pictures(). "rename" changes the
		// name the gallery reports, and the history begins with "original".
		assertTrue(one.isDeleted());
		assertEquals(Arrays.asList(two), Arrays.asList(work.pictures()));
		assertArrayEquals(new String[] {"new.jpg"}, work.getPictureNames());
		List<String> info = Arrays.asList(work.getInfo());
		// Gallery info starts with its own path, its source gallery's path and its command
		// "[copy]".
		assertEquals(Arrays.asList(work.getAbsolutePath(), store.mandataryCopy.getAbsolutePath(), "[copy]"),
				info.subList(0, 3));
		assertTrue(info.contains("[cam/one.jpg=[remove]]"));
		assertEquals(Arrays.asList(work.getAbsolutePath(), "cam/one.jpg", "[remove]",
				Arrays.asList(store.mandataryCopy.getAbsolutePath(), work.getAbsolutePath()).toString()),
				Arrays.asList(one.getInfo()));
		assertEquals("[[original], [rename, new.jpg]]",
				Arrays.deepToString(two.getActionHistory()));

		// A null action puts the picture back in its default state, so both pictures are listed
		// again.
		one.setAction(null);
		assertFalse(one.isDeleted());
		assertEquals(2, work.pictures().length);
	}

	@Test
	public void vanishDeletesTheFiles() throws Exception {
		Picture one = work.getPictures().get("cam/one.jpg");
		one.vanish();
		assertFalse(new File(one.getAbsolutePath()).exists());
		work.vanish();
		// Vanishing the gallery deletes its folder and also drops it from the store's children.
		assertFalse(work.dir.exists());
		assertTrue(store.mandataryCopy.getChildren().isEmpty());
	}

	@Test
	public void camerasStayUnderTheMandataryCopy() {
		try {
			// A camera folder outside the store is refused with a message. One inside is created
			// on disk and added to the camera list at index 1.
			store.addCameraDir(tmp.getRoot() + "/elsewhere");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("Choose a directory under"));
		}
		assertTrue(store.addCameraDir(store.mandataryCopy.getAbsolutePath() + "/cam2"));
		assertEquals("cam2", store.cameras.get(1));
		assertTrue(new File(tmp.getRoot(), "store/cam2").isDirectory());
	}

	@Test
	public void findGalleryByNameOrPath() {
		assertSame(work, store.findGallery("work"));
		// A gallery is found by its short name or by its absolute path, and null is returned when
		// neither matches.
		assertSame(work, store.findGallery(work.getAbsolutePath()));
		assertNull(store.findGallery("nowhere"));
	}

	@Test
	public void encodeAndDecodeAsXml() throws Exception {
		String file = tmp.getRoot() + "/cameras.xml";
		FileStore.encode(file, store.cameras);
		assertEquals(store.cameras, FileStore.decode(file));
	}

	@Test
	public void directoryListsAndDeletes() {
		Directory dir = new Directory(tmp.getRoot() + "/store");
		// Only the two JPEGs are files, and both sit in the one sub folder "cam". deleteAll
		// removes the root folder too.
		assertEquals(2, dir.getAllFiles().size());
		assertEquals(Arrays.asList(new File(dir, "cam")), dir.getAllSubDirectories());
		dir.deleteAll();
		assertFalse(dir.exists());
	}
}
