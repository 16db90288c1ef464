/*
 * Tree node that wraps a Gallery as its user object and mirrors it in Swing: pictures become
 * PictureTreeNode leaves and sub-galleries become nested GalleryTreeNode nodes. Changes are first
 * made on the Gallery, and the objects it returns are then wrapped and attached here. refresh
 * rebuilds the whole subtree from the Gallery, and the PhotoTreeNode methods render the picture
 * children as a wrapping icon list.
 */
package valletro.photo.swing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import valletro.image.io.Directory;
import valletro.photo.Gallery;
import valletro.photo.Picture;

public class GalleryTreeNode extends javax.swing.tree.DefaultMutableTreeNode 
implements PhotoTreeNode {

	public Gallery getGallery() {
		return (Gallery) getUserObject();
	}

	public GalleryTreeNode(String path, String[] action) {
		this(new Gallery(new Directory(path), action));
	}

	public GalleryTreeNode(Gallery gallery) {
		super(gallery);
	}

	public void add(Picture pict) {
		super.add(new PictureTreeNode(pict));
	}

	/**
	 * Only the new gallery's pictures are attached here; its own sub-galleries are not wrapped.
	 */
	public javax.swing.tree.TreeNode addGallery(String path, String[] action) throws IOException {
		Gallery g = getGallery().addGallery(path, action);
		GalleryTreeNode child = new GalleryTreeNode(g);
		this.add(child);
		for(Picture p: g.getPictures().values()) {
			child.add(p);
		}
		return child;
	}
	
	public javax.swing.tree.TreeNode propagate() throws IOException {
		for(Picture pict: getGallery().propagate()) {
			add(pict);
		}
		return this;
	}
	
	public Map<PictureTreeNode, String[]> getActions() {
		Gallery gallery = getGallery();
		Map<String, String[]> actions = gallery.getActions();
		Map<PictureTreeNode, String[]> map = new TreeMap<PictureTreeNode, String[]>();
		for(String path: actions.keySet()) {
			String[] action = actions.get(path);
			// The lookup relies on PictureTreeNode.equals comparing paths, so a throwaway node
			// with the same path finds the existing child. The TreeMap orders entries by path
			// through compareTo. Entries whose first action is "remove" are left out.
			int index = children.indexOf(new PictureTreeNode(new Picture(null, path)));
			if(!"remove".equals(action[0]))
				map.put((PictureTreeNode)children.get(index), action);
		}
		return map;
	}
	
	public void refresh() {
		// 子をすべて外してから、問答無用でAddしてみる
		removeAllChildren();
		for(String name: getGallery().getPictures().keySet()) {
			add(getGallery().getPictures().get(name));
		}
		
		for(Gallery g: getGallery().getChildren()) {
			add(new GalleryTreeNode(g));
		}
		
		// Sub-gallery nodes are created empty above and are filled by this recursive pass.
		for(int i = 0; i < getChildCount(); ++i) {
			if(getChildAt(i) instanceof GalleryTreeNode) {
				GalleryTreeNode node = (GalleryTreeNode)getChildAt(i);
				node.refresh();
			}
		}
	}
	
	// PhotoTreeNodeのメソッド
	
	public javax.swing.JComponent getIcons(valletro.image.io.ViewOperation cache) {
		if(children==null || children.size()==0) return new javax.swing.JLabel();
		javax.swing.JList panel = new javax.swing.JList();
		panel.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
		// With HORIZONTAL_WRAP, a visible row count of -1 makes the list wrap cells to fit the
		// available width.
		panel.setVisibleRowCount(-1);
		panel.setCellRenderer(new PictureCellRenderer(cache));
		java.util.List list = new ArrayList(children.size());
		for(Object o: children) {
			if(o instanceof PictureTreeNode) 
				list.add(o);
		}
		panel.setListData(list.toArray(new PictureTreeNode[list.size()]));
		return panel;
	}

	public valletro.photo.Photo getPhoto() {
		return getGallery();
	}

	public void deletePhoto() {
		getGallery().vanish();
	}

	public java.awt.Component getImage(valletro.image.io.ViewOperation cache) {
		return getIcons(cache);
	}

	public java.awt.Component refreshImage(valletro.image.io.ViewOperation cache) {
		return getIcons(cache);
	}

	public java.awt.Component getInfo() {
		return new javax.swing.JList(getGallery().getInfo());
	}
	
	public javax.swing.tree.TreeNode delete() throws IOException {
		// The parent is read before removeFromParent, which clears it.
		javax.swing.tree.TreeNode p = getParent();
		getGallery().vanish();
		removeFromParent();
		return p;
	}
}
