/*
 * JTree backed by PhotoTreeModel that labels gallery nodes with the gallery name and deleted
 * pictures with "deleted"; other nodes get the default text.
 */
package valletro.photo.swing;

/**
 * 画像表示用のTreeです.
 * GalleryTreeNodeの表示と、その操作を行います.
 * 
 * PhotoTreeModelを標準で使います. 
 */
public class PhotoTree extends javax.swing.JTree {
	
	public PhotoTree(javax.swing.tree.TreeNode top) {
		super(new PhotoTreeModel(top));
	}

	public String convertValueToText(Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (value instanceof GalleryTreeNode) {
			return ((GalleryTreeNode) value).getGallery().getName();
		}
		// A picture that is not deleted falls through to the default text, which is the node's
		// toString.
		if (value instanceof PictureTreeNode) {
			if (((PictureTreeNode) value).getPicture().isDeleted())
				return "deleted";
		}
		return super.convertValueToText(value, selected, expanded, leaf, row,
				hasFocus);
	}
	
	/**
	 * モデルのルートを設定します.
	 * @param newRoot 新しいルート
	 */
	public void setRoot(javax.swing.tree.TreeNode newRoot) {
		((javax.swing.tree.DefaultTreeModel)getModel()).setRoot(newRoot);
	}
}
