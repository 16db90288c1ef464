/*
 * List cell renderer that keeps the default text and selection look and, for PictureTreeNode
 * values, adds the small icon that the given ViewOperation returns for the node's picture.
 */
package valletro.photo.swing;

import java.awt.Component;

import javax.swing.JList;

/**
 * 画像一覧用のセルレンダラです.
 * PictureTreeNodeにはスモールアイコンを表示します.
 */
public class PictureCellRenderer extends javax.swing.DefaultListCellRenderer {
	private valletro.image.io.ViewOperation manager;

	public PictureCellRenderer(final valletro.image.io.ViewOperation manager) {
		this.manager = manager;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		// Other values keep the icon chosen by the superclass call.
		if (value instanceof PictureTreeNode)
			setIcon(manager.getSmallIcon(((PictureTreeNode) value).getPicture()));
		return this;
	}
}
