/*
 * Holds the photo storage layout: a root directory under the user's home, the mandatary copy
 * gallery with one subdirectory per registered camera, and a working gallery derived from that
 * copy. Pictures are imported by mirroring a camera directory tree into the mandatary copy;
 * scanMandataryCopy then registers the new files in that gallery, and galleries are looked up by a
 * breadth-first search of the gallery tree. The class also writes its configuration as console
 * commands that can be replayed, and offers static helpers for Java serialization and XML bean
 * encoding of any object.
 */
package valletro.photo;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import valletro.image.FormatFilter;
import valletro.image.io.Directory;

/**
 * Photo file management implementation
 */
public class FileStore implements Serializable {
    /**
     * Derived from the hash of a fixed string, so it stays the same across builds.
     */
    private static final long serialVersionUID = "photos/FileStore".hashCode();

    public Directory topDir;
    /**
     * Root of the gallery tree; every other gallery hangs below it.
     */
    public Gallery mandataryCopy;
    /**
     * Camera subdirectory names relative to the mandatary copy; index 0 is the empty string for
     * the copy's top, which export skips.
     */
    public ArrayList<String> cameras;
    /**
     * Working gallery, a child of the mandatary copy whose default action is {"copy"}.
     */
    public Gallery gallery;
    /**
     * Set on the import source so that only files it accepts are listed for copying.
     */
    public final static FileFilter filter = new FormatFilter();

    public FileStore() {
        String home = System.getProperty("user.home");
        // Without a user.home property the root becomes the relative path ".photos".
        home =  ((home != null)? (home + File.separator) : "")+".photos";
        topDir = new Directory(home);
        mandataryCopy = new Gallery(home+File.separator+"origianl");
        try {
            // If creating the default child throws IOException, gallery stays null.
            gallery = mandataryCopy.addGallery(new Directory(home+File.separator+"gallery"), new String[] {"copy"});
        } catch(IOException ignored){
        }

        cameras = new ArrayList<String>(3);
        cameras.add(""); // top of camera directory.
    }

    public void setMandataryCopy(String path) {
        // Replaces the root gallery with a fresh one and then creates its directory if it is
        // missing; an existing non-directory path is rejected.
        mandataryCopy = new Gallery(path);
        if (!mandataryCopy.dir.exists()) {
            if (!mandataryCopy.dir.mkdirs())
                throw new RuntimeException("directory " + path + " cannot be created.");
        } else if (!mandataryCopy.dir.isDirectory())
            throw new RuntimeException(path + " is not a directory.");
    }

    /**
     * Takes a name relative to the mandatary copy, or an absolute path under it that is cut down
     * to the relative part; with root "/p/orig", the name "/p/orig/cam1" becomes "cam1".
     */
    public boolean addCameraDir(String name) {
        final String root = mandataryCopy.getAbsolutePath();
        if (name.contains(File.separator)) {
            if (!name.startsWith(root))
                throw new RuntimeException("Choose a directory under "+root);
            // The root itself would give an empty relative name, which already stands for the top.
            if (root.length() == name.length())
                throw new RuntimeException(root + " cannot be added.");
            name = name.substring(root.length()+1);
        }

        // A name already registered returns false; otherwise the result is true, or the mkdirs
        // result when the directory has to be created.
        if (cameras.contains(name) || !cameras.add(name))
            return false;
        File dir = new File(mandataryCopy.dir.getAbsoluteFile() + File.separator + name);
        if (!dir.exists()) {
            return dir.mkdirs();
        }

        return true;
    }

    public void setWorkDir(String path) throws IOException {
        // The new child is seeded with the pictures already in the copy, queued for copying, and
        // then becomes the working gallery.
        gallery = mandataryCopy.addGallery(new Directory(path), new String[]{"copy"});
    }

    public void importPictures(String path, String destination) throws IOException {
        File source = new File(path);
        // The destination must be a registered camera name.
        if (!cameras.contains(destination))
            throw new RuntimeException("["+destination+"] has not been configured.");
        Directory srcTop = new Directory(source);
        if (!srcTop.isDirectory())
            throw new RuntimeException(source.getAbsolutePath() + " is not a directory.");
        Directory destTop = new Directory(mandataryCopy.getAbsolutePath() + File.separatorChar +destination);
        srcTop.filter = filter;
        // Directories are created before any file is copied, so every file copy has a target
        // folder.
        cloneDirs(srcTop, destTop);
        cloneFiles(srcTop, destTop);
    }

    public void scanMandataryCopy() throws IOException {
        // Every file under the copy that is not yet known is registered and converted with the
        // copy's default action.
        mandataryCopy.update(mandataryCopy.getAbsolutePath(), mandataryCopy.dir.getAllFiles());
    }

    /**
     * Returns the first gallery in breadth-first order whose absolute path or simple directory
     * name equals name, or null if none does.
     */
    public Gallery findGallery(String name) {
        Queue<Gallery> queue = new LinkedList<Gallery>();
        queue.add(mandataryCopy);
        while (queue.size() != 0) {
            Gallery g = queue.remove();
            if (name.equals(g.getAbsolutePath()))
                return g;
            if (name.equals(g.dir.getName()))
                return g;

            queue.addAll(g.getChildren());
        }
        return null;
    }


    private void cloneDirs(Directory src, Directory dest) {
        final int srcLen = src.getAbsolutePath().length();
        List<File> dirs = src.getAllSubDirectories();
        for (int i = 0; i < dirs.size(); i++) {
            // Replaces the source prefix with the destination; source "/cam" with subdirectory
            // "/cam/day1/a" and destination "/orig/x" gives "/orig/x/day1/a".
            Directory subdir = new Directory(dest + dirs.get(i).getAbsolutePath().substring(srcLen));
            if (!subdir.exists()) {
                System.out.println("mkdirs " + subdir.toString());
                subdir.mkdirs();
            }
        }
    }

    public void cloneFiles(Directory src, Directory dest) throws IOException {
        final int srcLen = src.getAbsolutePath().length();
        List<File> files = src.getAllFiles();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            File target = new File(dest+file.getAbsolutePath().substring(srcLen));
            // Files already present at the target are skipped, so repeated imports copy only new
            // files.
            if (!target.exists()) {
                System.out.println("importing " + file.toString() + " -> " + target);
                copyFile(file, target);
            }
        }
    }

    /**
     * Copies through a 16 MiB buffer, closes both streams, then gives the copy the source file's
     * modification time.
     */
    public static void copyFile(File src, File dist) throws IOException{
        try (BufferedInputStream  in = new BufferedInputStream(new FileInputStream(src));
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dist))) {

            byte[] b = new byte[1024*1024*16];
            int len;
            while ((len = in.read(b)) >= 0) {
                out.write(b, 0, len);
            }
        }

        dist.setLastModified(src.lastModified());
    }

    public void export(PrintStream out) {
        out.println("setMandataryCopy " + mandataryCopy.getAbsolutePath());
        out.println("setWorkDir " + gallery.dir.getAbsoluteFile());
        // subList(1, ...) skips the empty top entry at index 0.
        for (String camera : cameras.subList(1, cameras.size()))
            out.println("addCamera " + camera);
        out.println("scan");
        // Each gallery then writes its own addGallery line and those of its children.
        gallery.export(out);
    }

    public static void save(String filename, Object object) throws IOException{
        try (ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filename)))) {
            oos.writeObject(object);
        }
    }

    public static Object load(String filename) throws IOException{
        try (ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)))) {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            // A class missing at read time is reported as an IOException subtype carrying a format
            // message.
            throw new UnsupportedEncodingException("Config file format is not compatible.");
        }
    }


    /**
     * XMLEncoder works on bean properties, not on the Serializable hooks that save relies on.
     */
    public static void encode(String filename, Object object) throws IOException{
        try (XMLEncoder oos = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(filename)))) {
            oos.writeObject(object);
        }
    }

    public static Object decode(String filename) throws IOException{
        try (XMLDecoder ois = new XMLDecoder(new BufferedInputStream(new FileInputStream(filename)))) {
            return ois.readObject();
        }
    }
}
