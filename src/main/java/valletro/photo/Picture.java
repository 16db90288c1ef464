/*
 * A picture is identified by a path relative to a Gallery, which supplies the base directory and
 * stores the picture's action. Finding a parent picture means looking up the same path in the
 * parent gallery. Walking that chain builds the action history and the list of ancestor
 * directories. Custom serialization writes a version number ahead of the path and gallery.
 */
package valletro.photo;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Picture implements Photo, Serializable {

	/**
	 * Derived from a constant string's hash, so the value is the same on every build.
	 */
	private static final long serialVersionUID = "photos/Picture".hashCode();

	private Gallery root;
	private String path;
	private String[] action;


	public Picture(Gallery root, String path) {
		this.root = root;
		this.path = path;
	}


	public String getAbsolutePath() {
		// For example, root "/a" and path "b.jpg" give "/a/b.jpg" on Unix.
		return getRoot() + File.separator + path;
	}


	public String getRoot() {
		return root.getAbsolutePath();
	}


	public String getPath() {
		return path;
	}


	public String[] getAction() {
		return root.getAction(this);
	}


	/**
	 * Each step prepends, so the result runs from the top-most ancestor's action at index 0 down
	 * to this picture's action last.
	 */
	public String[][] getActionHistory() {
		LinkedList<String[]> list = new LinkedList<String[]>();
		Picture p = this;

		while (p != null) {
			list.addFirst(p.getAction());
			p = p.getParent();
		}

		return list.toArray(new String[0][0]);
	}


	public void setAction(String[] action) throws IOException {
		root.setAction(this, action);
	}


	public boolean hasCustomAction() {
		return root.hasCustomAction(this.getPath());
	}


	public boolean isDeleted() {
		// Only the first element of the action decides; the array must not be empty.
		return "remove".equals(this.getAction()[0]);
	}


	public void vanish() {
		(new File(this.getAbsolutePath())).delete();
	}


	public String[] getParents() {
		List<String> list = new LinkedList<String>();

		for (Gallery g = root; g != null; g = g.getParent()) {
			// Inserting at index 0 puts the outermost gallery first and this picture's own gallery
			// last.
			list.add(0, g.getAbsolutePath());
		}

		return list.toArray(new String[0]);
	}


	/**
	 * @return 0. root, 1. path, 2. action, and 3. parents
	 */
	public String[] getInfo() {
		return new String[] {
			this.getRoot(),
			this.getPath(),
			Arrays.asList(this.getAction()).toString(),
			Arrays.asList(this.getParents()).toString()
		};
	}


	public Picture getParent() {
		// A gallery with no parent ends the chain that the history loop walks.
		if (root.getParent() == null)
			return null;
		if (root.getParent().getPictures() == null)
			throw new RuntimeException("XXX : Not yet supported");
		return root.getParent().getPictures().get(getPath());
	}


	@Override
	public String toString() {
		return this.getPath();
	}


    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        /* Write/save additional fields */
        out.writeInt(0);  // version

    	/* object data */
        out.writeObject(this.path);
        out.writeObject(this.root);
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        /* Read/restore additional fields */
        switch (in.readInt()) {
        // Only version 0 restores path and root; any other version keeps what defaultReadObject
        // set.
        case 0: // version
        	/* object data */
            this.path = (String) in.readObject();
            this.root = (Gallery) in.readObject();
            break;
        }
    }

}
