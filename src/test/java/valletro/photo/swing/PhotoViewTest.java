/*
 * Tests the Swing viewer over a store holding a 400x300 and a 300x400 picture, plus a work gallery
 * propagated from the store. The view is built by PhotoViewApp.createView and sized without a
 * window. The tests drive it by dispatching mouse events to the tree and the list, then read the
 * icons shown in the tabbed pane. The tree nodes are also tested directly: refreshing, adding and
 * deleting galleries, and actions on pictures.
 */
package valletro.photo.swing;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import photoview.PhotoViewApp;
import valletro.Images;
import valletro.photo.PhotoManager;
import valletro.photo.Picture;

public class PhotoViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PhotoManager manager = new PhotoManager();

	@Before
	public void setUp() throws Exception {
		manager.fileStore.setMandataryCopy(tmp.getRoot() + "/store");
		Images.write(new File(tmp.getRoot(), "store/cam/one.jpg"), 400, 300);
		Images.write(new File(tmp.getRoot(), "store/cam/two.jpg"), 300, 400);
		manager.fileStore.scanMandataryCopy();
		manager.fileStore.setWorkDir(tmp.getRoot() + "/work");
		manager.fileStore.gallery.propagate();
	}

	/**
	 * doLayout only places the direct children, so the recursion is needed for nested parts such
	 * as the tree and the tab viewports to get bounds before rows are located.
	 */
	private static void layout(Container c) {
		c.doLayout();
		for (Component child : c.getComponents())
			if (child instanceof Container)
				layout((Container) child);
	}

	private static Component tab(PhotoView view, int index) {
		// The tabbed pane is child 2 of the view's first component. Each tab is a scroll pane, and
		// the helper returns the component inside its viewport.
		JTabbedPane tabs = (JTabbedPane) ((Container) view.getComponent(0)).getComponent(2);
		return ((JScrollPane) tabs.getComponentAt(index)).getViewport().getView();
	}

	private static Icon shown(PhotoView view, int index) {
		return ((JLabel) tab(view, index)).getIcon();
	}

	private static void mouse(Component c, int id, Rectangle at, int clicks, boolean popup) {
		// The event lands two pixels inside the given rectangle, and the flag marks it as a popup
		// trigger or not.
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, at.x + 2, at.y + 2, clicks, popup));
	}

	private PhotoView view() {
		PhotoView view = PhotoViewApp.createView(manager);
		view.setSize(800, 600);
		layout(view);
		return view;
	}

	@Test
	public void viewerShowsTheSavedGalleriesAndAClickedPicture() throws Exception {
		// The manager is saved and reloaded, so the view is built from the loaded configuration.
		manager.save(tmp.getRoot() + "/config");
		manager = new PhotoManager();
		manager.load(tmp.getRoot() + "/config");
		PhotoView view = view();
		JTree tree = view.photoTree;
		GalleryTreeNode root = (GalleryTreeNode) tree.getModel().getRoot();
		// The root is row 0, so row 1 is the first picture. The work gallery is the root's third
		// child, after the two pictures, and is row 3.
		assertEquals("store", tree.convertValueToText(root, false, true, false, 0, false));
		assertEquals("cam/one.jpg", root.getChildAt(0).toString());
		GalleryTreeNode work = (GalleryTreeNode) root.getChildAt(2);
		assertEquals("work", work.getGallery().getName());
		assertEquals(2, work.getChildCount());

		mouse(tree, MouseEvent.MOUSE_CLICKED, tree.getRowBounds(1), 1, false);
		// The first tab shows the 400-wide picture at full size. The second tab scales it to no
		// wider than its viewport.
		assertEquals(400, shown(view, 0).getIconWidth());
		assertTrue(shown(view, 1).getIconWidth() <= tab(view, 1).getParent().getWidth());

		// Both thumbnails are prepared first, so the list cells for the work gallery get the
		// 100x75 small icon instead of a placeholder.
		for (int i = 0; i < 2; i++)
			view.imageCache.prepareIcon(((PictureTreeNode) work.getChildAt(i)).getPicture());
		mouse(tree, MouseEvent.MOUSE_CLICKED, tree.getRowBounds(3), 1, false);
		JList list = (JList) tab(view, 0);
		ListCellRenderer renderer = list.getCellRenderer();
		JLabel cell = (JLabel) renderer.getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
		assertEquals("cam/one.jpg", cell.getText());
		assertEquals(100, cell.getIcon().getIconWidth());
		assertEquals(75, cell.getIcon().getIconHeight());

		list.setSelectedIndex(1);
		// A double click opens the selected entry, index 1, which is the 300x400 picture, so the
		// shown width is 300.
		mouse(list, MouseEvent.MOUSE_CLICKED, new Rectangle(), 2, false);
		assertEquals(300, shown(view, 0).getIconWidth());
	}

	@Test
	public void popupMenuGivenByTheCallerShowsOnTheTrigger() {
		PhotoView view = view();
		final Component[] shownOn = new Component[1];
		// The overridden show only records its invoker, so the test needs no visible window.
		view.setPopupMenu(new JPopupMenu() {
			public void show(Component invoker, int x, int y) {
				shownOn[0] = invoker;
			}
		});
		JTree tree = view.photoTree;
		mouse(tree, MouseEvent.MOUSE_PRESSED, tree.getRowBounds(1), 1, false);
		assertNull(shownOn[0]);
		// A plain press shows nothing. A press flagged as a popup trigger shows the menu on the
		// tree and selects that row's node.
		mouse(tree, MouseEvent.MOUSE_PRESSED, tree.getRowBounds(1), 1, true);
		assertSame(tree, shownOn[0]);
		assertSame(tree.getPathForRow(1).getLastPathComponent(), view.getSelectedNode()[0]);
	}

	@Test
	public void treeNodesFollowTheGalleries() throws Exception {
		GalleryTreeNode root = new GalleryTreeNode(manager.fileStore.mandataryCopy);
		root.refresh();
		// Refreshing twice must not duplicate children: the root keeps the two pictures plus work.
		root.refresh();
		assertEquals(3, root.getChildCount());
		GalleryTreeNode work = (GalleryTreeNode) root.getChildAt(2);
		assertEquals(2, work.getChildCount());
		GalleryTreeNode fitted = (GalleryTreeNode) work.addGallery("fitted", new String[] {"fit", "40", "40"});
		assertEquals(2, fitted.getChildCount());
		// Adding a node creates the gallery and its files: 400x300 fitted into 40x40 gives 40x30.
		assertEquals(30, Images.read(tmp.getRoot() + "/work/fitted/cam/one.jpg").getHeight());

		Images.write(new File(tmp.getRoot(), "store/cam/three.jpg"), 40, 30);
		manager.fileStore.scanMandataryCopy();
		work.propagate();
		// After the new picture is scanned and propagated, it appears as the work node's fourth
		// child and as a file.
		assertEquals("cam/three.jpg", work.getChildAt(3).toString());
		assertTrue(new File(tmp.getRoot(), "work/cam/three.jpg").exists());

		PictureTreeNode one = (PictureTreeNode) work.getChildAt(0);
		PictureTreeNode two = (PictureTreeNode) work.getChildAt(1);
		one.getPicture().setAction(new String[] {"remove"});
		two.getPicture().setAction(new String[] {"rename", "new.jpg"});
		assertEquals("deleted", new PhotoTree(root).convertValueToText(one, false, false, true, 0, false));
		assertArrayEquals(new String[] {"rename", "new.jpg"}, work.getActions().get(two));
		// The removed picture is drawn as "deleted", while the actions map holds only the rename
		// entry.
		assertEquals(1, work.getActions().size());

		ThumbnailedCache cache = new ThumbnailedCache();
		// The deleted picture shows the cache's placeholder icon, and refreshing the renamed one
		// loads its full 300 width.
		assertSame(cache.noImageIcon(), ((JLabel) one.getImage(cache)).getIcon());
		assertEquals(300, ((JLabel) two.refreshImage(cache)).getIcon().getIconWidth());
		assertEquals(4, ((JList) two.getInfo()).getModel().getSize());
		two.deletePhoto();
		assertFalse(new File(two.getPicture().getAbsolutePath()).exists());

		// Deleting the gallery node returns its parent, removes the folder and brings the child
		// count back to three.
		assertSame(work, fitted.delete());
		assertFalse(new File(tmp.getRoot(), "work/fitted").exists());
		assertEquals(3, work.getChildCount());
		cache.setThreads(0);
	}
}
