/*
 * Represents one directory of pictures within a tree of galleries, where each child holds versions
 * of its parent's pictures produced by an image engine from a list of action tokens. Pictures are
 * kept in a sorted map keyed by their path relative to the gallery directory, so a given key names
 * matching pictures in a parent and its child. A per-picture action overrides the default action:
 * a first token of "remove" hides the picture from pictures() and getPictureNames(), and "rename"
 * substitutes a display name. The engine is shared by every gallery; update and setAction convert
 * at once, while propagate and addGallery queue the work.
 */
package valletro.photo;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import valletro.image.Engine;
import valletro.image.MonolithicEngine;
import valletro.image.io.Directory;

/**
 * Gallery
 */
public class Gallery implements Photo, Serializable {
    /**
     * Derived from a fixed string's hash, so it stays stable across builds.
     */
    private static final long serialVersionUID="photos/Gallery".hashCode();

    public Directory dir;
    private String[] defaultAction;
    /**
     * Shared by every gallery; setEngine replaces it for all of them.
     */
    private static Engine engine = new MonolithicEngine();
    /**
     * Per-picture overrides keyed by relative path; the first token selects the behaviour.
     */
    private Map<String, String[]> actions = new HashMap<String, String[]>();
    /**
     * Sorted by relative path, so listings and propagation run in path order.
     */
    private TreeMap<String, Picture> pictures = new TreeMap<String, Picture>();
    private Gallery parent;
    private List<Gallery> children = new ArrayList<Gallery>(0);
    /**
     * Read only by the parent's propagateAll.
     */
    private boolean autoPropagate;

    /**
     * Copy of the absolute path, set in the constructor and again after deserialization.
     */
    public String xPath;

    public Gallery(Directory dir, String[] action) {
        this.dir = dir;
        this.defaultAction = action;
        xPath = getAbsolutePath();
    }

    public Gallery(String path) {
        // A root-style gallery whose default action is {"original"}.
        this(new Directory(path), new String[]{"original"});
    }

    public Gallery getParent() {
        return parent;
    }

    public static void setEngine(final Engine engine) {
        Gallery.engine = engine;
    }

    /**
     * Strips root plus one separator from each file path to form the key: root "/p/orig" and file
     * "/p/orig/cam/a.jpg" give "cam/a.jpg", and a root that already ends in a separator is not cut
     * twice. Only keys not yet present are added and converted, so a rescan handles new files
     * alone.
     */
    public void update(final String root, final List<File> pictures) throws IOException {
        int len = root.length();
        if (!root.endsWith(File.separator))
            len += File.separator.length();
        for (File f : pictures) {
            String picturePath = f.getAbsolutePath().substring(len);
            if (!this.pictures.containsKey(picturePath)) {
                Picture p = new Picture(this ,picturePath);
                this.pictures.put(picturePath, p);
                engine.convert(f.getAbsolutePath(), p.getAbsolutePath(), defaultAction);
            }
        }
    }

    /**
     * Adds every parent key that is missing here and queues its conversion with this gallery's
     * default action; returns only the newly added pictures and throws for a gallery with no
     * parent.
     */
    public Picture[] propagate() throws IOException {
        if (parent == null)
            throw new RuntimeException("Parent does not exist");
        List<Picture> list = new LinkedList<Picture>();
        for (String key : parent.pictures.keySet()) {
            if (!pictures.containsKey(key)) {
                Picture picture = parent.pictures.get(key);
                Picture newPicture = new Picture(this, key);
                pictures.put(key, newPicture);
                System.out.println("propagating " + picture.getAbsolutePath() + " -> "
                        + newPicture.getAbsolutePath());
                engine.queue(picture.getAbsolutePath(), newPicture.getAbsolutePath(), defaultAction);
                list.add(newPicture);
            }
        }
        return list.toArray(new Picture[list.size()]);
    }

    /**
     * Reconverts each visible picture from its parent picture using its effective action; pictures
     * with no parent picture are skipped.
     */
    public void convert() throws IOException {
        for (Picture picture : pictures()) {
            Picture parent = picture.getParent();
            if (parent != null)
                engine.convert(parent.getAbsolutePath(), picture.getAbsolutePath(), getAction(picture));
        }
    }

    /**
     * Propagates this gallery, then only those direct children flagged autoPropagate;
     * grandchildren are not visited.
     */
    public void propagateAll() throws IOException {
        propagate();
        for (Gallery g : children) {
            if (g.autoPropagate)
                g.propagate();
        }
    }

    public Gallery addGallery(Directory dir, String[] action) throws IOException {
        return this.addGallery(new Gallery(dir, action));
    }

    public Gallery addGallery(String name, String action[]) throws IOException {
        // The child's directory is name under this gallery's directory.
        return addGallery(new Gallery(new Directory(getAbsolutePath() +File.separator+name), action));
    }

    /**
     * Links the child, then seeds it with one picture per visible picture here under the same
     * relative path, queuing each conversion with the child's default action; pictures marked
     * "remove" are not carried over.
     */
    private Gallery addGallery(Gallery child) throws IOException {
        children.add(child);
        child.parent = this;
        for (Picture src : this.pictures()) {
            Picture dest = new Picture(child, src.getPath());
            child.pictures.put(dest.getPath(), dest);
            engine.queue(src.getAbsolutePath(), dest.getAbsolutePath(), child.defaultAction);
        }
        return child;
    }


    public String getAbsolutePath() { return dir.getAbsolutePath(); }

    /**
     * Deletes the directory tree first, then unlinks this gallery from its parent, throwing if the
     * parent's list did not contain it.
     */
    public void vanish() {
        dir.deleteAll();
        if (parent!= null)
            if (!parent.children.remove(this))
                throw new RuntimeException("Unable to removal files under "+getAbsolutePath());
    }

    /**
     * Visible pictures in key order; entries whose override starts with "remove" are left out.
     */
    public Picture[] pictures() {
        ArrayList<Picture> list = new ArrayList<Picture>(pictures.size());
        for (String path : pictures.keySet()) {
            if(actions.containsKey(path)) {
                String[] action = actions.get(path);
                System.out.println("Gallery.pictures() "+pictures.get(path) + " " + action[0]);
                if ("remove".equals(action[0]))
                    continue;
            }
            list.add(pictures.get(path));
        }

        return list.toArray(new Picture[list.size()]);
    }

    public String getName() { return dir.getName(); }

    public String[] getAction() {
        return defaultAction;
    }

    /**
     * Returns the override for the picture's path if one exists, otherwise the default action.
     */
    public String[] getAction(final Picture picture) {
        String[] action = actions.get(picture.getPath());
        if (action != null) return action;
        return getAction();
    }

    public Map<String, String[]> getActions() {
        return actions;
    }

    /**
     * A null action clears the override and reconverts with the default, or does nothing if no
     * override existed; any other action is stored and applied at once. Either way, conversion
     * runs only when the picture has a parent picture.
     */
    public void setAction(final Picture picture, String[] action) throws IOException {
        if (action == null) {
            if (actions.remove(picture.getPath()) == null)
                return;
            action = getAction();
        } else {
            actions.put(picture.getPath(), action);
        }
        Picture parent = picture.getParent();
        if (parent != null)
            engine.convert(parent.getAbsolutePath(), picture.getAbsolutePath(), action);

    }

    protected boolean hasCustomAction(String path) {
        return actions.containsKey(path);
    }

    public List<Gallery> getChildren() {
        return children;
    }

    public TreeMap<String, Picture> getPictures() {
        return pictures;
    }

    /**
     * Display names: removed pictures are omitted, renamed ones appear under action[1], and all
     * others appear under their key.
     */
    public String[] getPictureNames() {
        List<String> list = new ArrayList<String>(pictures.size());
        for (Picture p: pictures.values()) {
            String[] action = actions.get(p.getPath());
            if (action == null)
                list.add(p.getPath());
            else if (action[0].equals("remove"))
                System.out.println(p.getPath()+" remove...");
            else if (action[0].equals("rename")) {
                System.out.println(p.getPath()+" rename... "+action[1]);
                list.add(action[1]);
            } else
                list.add(p.getPath());

        }
        return list.toArray(new String[0]);
    }

    /**
     * One line per entry giving the key, the picture's root and its path.
     */
    public String[] getPictures2() {
        List<String> list = new ArrayList<String>(pictures.size());
        for (String s : pictures.keySet()) {
            list.add(s+ " : "+ pictures.get(s).getRoot()+" / "+pictures.get(s).getPath());
        }
        return list.toArray(new String[list.size()]);
    }

    public boolean getAutoPropagate() {
        return autoPropagate;
    }

    public void setAutoPropagate(final boolean autoPropagate) {
        this.autoPropagate = autoPropagate;
    }

    /**
     * Lines, in order: absolute path, parent path or "N/A", default action, each override, then
     * the display names and the detailed entries.
     */
    public String[] getInfo() {
        List<String> buffer = new LinkedList<String>();
        buffer.add(getAbsolutePath());
        buffer.add((parent!=null)?parent.getAbsolutePath():"N/A");
        buffer.add(Arrays.asList(defaultAction).toString());
        for (String s : actions.keySet()) {
            String[] action = actions.get(s);
            buffer.add("["+s+"="+Arrays.asList(action).toString()+"]");
        }
        buffer.addAll(Arrays.asList(getPictureNames()));
        buffer.addAll(Arrays.asList(getPictures2()));
        return buffer.toArray(new String[buffer.size()]);
    }

    /**
     * Requires a parent; writes this gallery's addGallery line, the first token of each override,
     * each picture key as a line starting with "#", then each child recursively.
     */
    public void export(PrintStream out) {
        out.print("addGallery "+parent.getName()+" "+getName());
        for (String s : defaultAction)
            out.print(" "+s);
        out.println();
        for (Map.Entry<String,String[]> entry : actions.entrySet()) {
            out.println(entry.getKey()+" "+entry.getValue()[0]);
        }

        for (String name : pictures.keySet())
            out.println("# "+name);
        for (Gallery child : children) {
            child.export(out);
        }
    }

    @SuppressWarnings({"unchecked"})
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(0);
        out.writeObject(dir);
        out.writeObject(defaultAction);
        out.writeObject(actions);
        out.writeObject(parent);
        out.writeObject(pictures);

    }

    @SuppressWarnings({"unchecked"})
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        switch (in.readInt()) {
            case 0:
                this.dir = (Directory) in.readObject();
                this.defaultAction = (String[]) in.readObject();
                this.actions = (HashMap<String, String[]>) in.readObject();
                this.parent = (Gallery) in.readObject();
                this.pictures = (TreeMap<String, Picture>) in.readObject();
                this.xPath = getAbsolutePath();
                break;
        }
    }

}
