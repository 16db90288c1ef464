/*
 * Wraps a filesystem path so a whole directory tree can be deleted and every file and subdirectory
 * beneath it can be listed. A listing pass resets two shared lists and then walks the tree
 * depth-first, putting each entry that passes the filter into either the file list or the
 * directory list. Each getter reruns that walk and returns the freshly filled list, so results
 * reflect the disk at call time.
 */
package valletro.image.io;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Vector;

public class Directory extends File {

    private transient Vector<File> files, dirs;
    /**
     * The default filter accepts every entry. Replacing it narrows both listing results, and a
     * directory it rejects is not descended into.
     */
    public transient FileFilter filter = new FileFilter() {

        public boolean accept(File pathname) {
            return true;
        }
    };

    public Directory(String path) {
        super(path);
    }

    public Directory(File file) {
        super(file.getAbsolutePath());
    }

    public void deleteAll() {
        if (!isDirectory()) {
            System.err.println("XXX: Fix this!!!");
            return;
        }
        final File[] list = listFiles();
        if (list == null)
            return; // not readable
        // Children are removed before their parent because File.delete fails on a non-empty
        // directory; the directory itself is deleted last.
        for (File f : list) {
            if (f.isDirectory()) {
                final Directory d = new Directory(f.getAbsolutePath());
                d.deleteAll();
            }
            f.delete();
        }
        delete();
    }

    public List<File> getAllSubDirectories() {
        traverse();
        return dirs;
    }

    public List<File> getAllFiles() {
        traverse();
        return files;
    }

    private void traverse() {
        files = new Vector<File>();
        dirs = new Vector<File>();
        traverse(this);
    }

    private Vector<File> traverse(File parent) {
        final Vector<File> localFiles = new Vector<File>();
        final File[] list = parent.listFiles(filter);
        if (list == null)
            return localFiles; // not readable
        for (File file : list) {
            if (file.isFile()) {
                files.add(file);
            } else if (file.isDirectory()) {
                dirs.add(file);
                localFiles.addAll(traverse(file));
            } else {
                // Entries that are neither regular files nor directories are only reported on
                // stderr, never listed.
                System.err.println(file.toString());
            }
        }
        return localFiles;
    }

    /**
     * Prints the subdirectories, then the files, of the path given as the first argument, or of a
     * fixed default path when none is given.
     */
    public static void main(String[] args) throws Exception {
        String path = null;
        if (args.length < 1) {
            path = "/export/home/user/NetBeansProjects";
        } else {
            path = args[0];
        }
        final Directory d = new Directory(path);
        System.out.println(d.getAllSubDirectories());
        System.out.println(d.getAllFiles());
    }
}
