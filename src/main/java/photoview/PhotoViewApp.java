/*
 * Loads the saved photo configuration named by the first argument, then shows a PhotoView whose
 * tree root is a gallery node built on the manager's mandatary copy. SingleFrameApplication calls
 * initialize before startup, so the manager is loaded before createView reads it.
 */
package photoview;

import java.io.IOException;

import org.jdesktop.application.SingleFrameApplication;

import valletro.photo.PhotoManager;
import valletro.photo.swing.GalleryTreeNode;
import valletro.photo.swing.PhotoTree;
import valletro.photo.swing.PhotoView;
import valletro.photo.swing.ThumbnailedCache;

/**
 * The viewer: a PhotoView of the mandatary copy of a saved configuration.
 */
public class PhotoViewApp extends SingleFrameApplication {
	private PhotoManager manager = new PhotoManager();

	@Override
	protected void initialize(String[] args) {
		// With no argument the manager stays unloaded, yet startup still builds a view from it.
		if (args.length < 1) return;
		try {
			manager.load(args[0]);
		} catch (IOException e) {
			System.err.println(args[0] + ": " + e);
			// A failed load ends the process with status 1 instead of showing a view.
			System.exit(1);
		}
	}

	@Override
	protected void startup() {
		show(createView(manager));
	}

	/** ツリーのルートにマンダタリコピーを置いた PhotoView を作ります */
	public static PhotoView createView(PhotoManager manager) {
		PhotoView view = new PhotoView(new ThumbnailedCache());
		GalleryTreeNode root = new GalleryTreeNode(manager.fileStore.mandataryCopy);
		root.refresh();
		((PhotoTree) view.photoTree).setRoot(root);
		return view;
	}

	public static void main(String[] args) {
		launch(PhotoViewApp.class, args);
	}
}
