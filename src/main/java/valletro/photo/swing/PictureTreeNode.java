/*
 * Leaf tree node wrapping a Picture, which it draws through a view cache; once the picture is
 * deleted it shows the cache's no-image icon instead. Equality and ordering go by picture path,
 * which lets GalleryTreeNode find children by path and key a TreeMap with them.
 */
package valletro.photo.swing;

import javax.swing.JLabel;
import javax.swing.JList;

import valletro.photo.Picture;

/**
 * 内部に画像(Picture)を持つツリーノードです.
 */
public class PictureTreeNode extends javax.swing.tree.DefaultMutableTreeNode
implements PhotoTreeNode, Comparable {

	public Picture getPicture() {
		return (Picture)userObject;
	}
	
	public PictureTreeNode(Picture pict) {
		// Passing false disallows children, so this node is always a leaf.
		super(pict, false);
	}

	public valletro.photo.Photo getPhoto() {
		return getPicture();
	}

	public void deletePhoto() {
		getPicture().vanish();
	}

	public java.awt.Component getImage(valletro.image.io.ViewOperation cache) {
		if(getPicture().isDeleted())
			return new JLabel(cache.noImageIcon());
		return new JLabel(cache.getImageIcon(getPicture()));
	}

	public java.awt.Component refreshImage(valletro.image.io.ViewOperation cache) {
		return new JLabel(cache.refreshImageIcon(getPicture().getAbsolutePath()));
	}
	
	public java.awt.Component getInfo() {
		return new JList(getPicture().getInfo());
	}

	public boolean equals(Object o) {
		if (o instanceof PictureTreeNode) {
			PictureTreeNode pict = (PictureTreeNode)o;
			return getPicture().getPath().equals(pict.getPicture().getPath());
		}
		return super.equals(o);
	}

	public int compareTo(Object o) {
		// This node sorts before any object that is not a PictureTreeNode.
		if(!(o instanceof PictureTreeNode)) return -1;
		return getPicture().getPath()
				.compareTo(((PictureTreeNode)o).getPicture().getPath());
	}
}
