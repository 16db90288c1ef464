/*
 * Tree node contract that exposes the wrapped Photo, deletes it, and builds Swing components for
 * its image and its info from a view cache.
 */
package valletro.photo.swing;

/**
 * 画像ツリー用のノードです.
 */
public interface PhotoTreeNode extends javax.swing.tree.MutableTreeNode {
	/**
	 * 内部に持っているvalletro.photo.Photoを返します
	 */
	public valletro.photo.Photo getPhoto();
	
	/**
	 * 内部にもっているvalletro.photo.Photoを削除します
	 */
	public void deletePhoto();
	public java.awt.Component getImage(valletro.image.io.ViewOperation cache);
	public java.awt.Component refreshImage(valletro.image.io.ViewOperation cache);
	public java.awt.Component getInfo();
}
