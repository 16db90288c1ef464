/*
 * Dialog base whose helper opens a file chooser started at the clicked text field's contents. It
 * returns the newly chosen absolute path, or null when the user cancels or picks the path the
 * field already shows.
 */
package valletro.photo.swing;

import java.io.File;

public class DialogBox extends javax.swing.JDialog {

	public DialogBox(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
	}

	/**
	 * The event's component must be a JTextField, or the cast throws. A null event opens the
	 * chooser at its default directory.
	 */
	protected String fileChoose(java.awt.event.MouseEvent evt, 
			final int selectionMode) {
		String name = null;
		javax.swing.JFileChooser fc;
		if (evt != null) {
			javax.swing.JComponent c = (javax.swing.JTextField) evt
					.getComponent();

			// ファイルダイアログの表示
			name = ((javax.swing.JTextField) c).getText();
			fc = new javax.swing.JFileChooser(name);
		} else
			fc = new javax.swing.JFileChooser();

		fc.setFileSelectionMode(selectionMode);
		fc.setFileHidingEnabled(true);
		int returnVal = fc.showOpenDialog(this.getParent());
		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();

			String newname;
			newname = file.getAbsolutePath();
			if ((name == null) || (name.equals(newname) == false)) {
				name = newname;
			} else {
				name = null;
			}
		} else {
			// Canceled
			name = null;
		}
		return name;
	}

	public String dirChoose(java.awt.event.MouseEvent evt) {
		return fileChoose(evt,
				javax.swing.JFileChooser.DIRECTORIES_ONLY);
	}

}
