/*
 * DefaultTreeModel that decides leaves by child count, not by allowsChildren.
 */
package valletro.photo.swing;

public class PhotoTreeModel extends javax.swing.tree.DefaultTreeModel {

	public PhotoTreeModel() {
		super(null);
	}

	public PhotoTreeModel(javax.swing.tree.TreeNode root) {
		super(root, false);
	}

}
