/*
 * Listener bound to one JList that, on a double click, reads the list's current selection as a
 * PictureTreeNode.
 */
package valletro.photo.swing;

import javax.swing.JList;

class PictureMouseAdapter extends java.awt.event.MouseAdapter {
	JList list;

	public PictureMouseAdapter(JList list) {
		this.list = list;
	}

	public void mouseClicked(java.awt.event.MouseEvent evt) {
		if (evt.getClickCount() >= 2) {
			list.locationToIndex(evt.getPoint());
			PictureTreeNode node = (PictureTreeNode) list.getSelectedValue();
		}
	}
}
