/*
 * Extends the in-memory image cache with an on-disk cache directory and a threaded engine.
 * resolveCachedPath places an absolute source path under the cache directory by rewriting its
 * filesystem-root prefix. setCachePath keeps the directory ending in a separator so plain
 * concatenation works. The directory and the engine are saved and restored by custom
 * serialization.
 */
package valletro.image.io;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import valletro.image.Engine;
import valletro.image.ThreadedEngine;

public class ImageDiskCache extends ImageRAMCache implements DiskCache {

    private static final long serialVersionUID = "io/ImageDiskCache".hashCode();
    protected ThreadedEngine engine = new ThreadedEngine();
    private final static String defaultCachePath = System.getProperties().getProperty("java.io.tmpdir");
    private final static HashMap<String, String> roots;
    protected String cachePath;

    static {
        // Maps a one-character root such as "/" to an empty prefix, and a three-character root
        // such as "C:\" to its first and third characters, giving "C\". Roots of any other length
        // get no entry.
        File[] list = File.listRoots();
        roots = new HashMap<String, String>(list.length);
        for (File f : list) {
            final String path = f.getAbsolutePath();
            switch (path.length()) {
                case 1:
                    roots.put(path, "");
                    break;
                case 3:
                    roots.put(path, new String(new char[]{path.charAt(0), path.charAt(2)}));
                    break;
            }
        }
    }

    public ImageDiskCache() {
        // Defaults to the JVM temporary directory with a single engine thread.
        if (cachePath == null) {
            setCachePath(defaultCachePath);
        }
        setThreads(1);
    }

    public String getCachePath() {
        return cachePath;
    }

    @Override
    public Engine getEngine() {
        return engine;
    }

    @Override
    public String resolveCachedPath(String path) {
        // The first matching root prefix is replaced. With cache "/tmp/", the path "/a/b.jpg"
        // becomes "/tmp/a/b.jpg"; a path that matches no root is appended unchanged.
        for (String prefix : roots.keySet()) {
            if (path.startsWith(prefix)) {
                path = roots.get(prefix) + path.substring(prefix.length());
                break;
            }
        }
        return cachePath + path;
    }

    public void setCachePath(String path) {
        if (path.endsWith(File.separator)) {
            cachePath = path;
        } else {
            cachePath = path + File.separator;
        }
    }

    /**
     * Deletes the cache directory and its contents, then recreates it empty.
     */
    public void cleanCacheDir() {
        final Directory dir = new Directory(cachePath);
        dir.deleteAll();
        dir.mkdir();
    }

    public int getThreads() {
        return engine.getThreads();
    }

    public void setThreads(int threads) {
        if (engine instanceof ThreadedEngine) {
            engine.setThreads(threads);
        }
    }
    //serialization

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Version tag 0 precedes the fields, and readObject reads them only when it finds that
        // tag.
        out.writeInt(0);
        out.writeObject(cachePath);
        out.writeObject(engine);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        switch (in.readInt()) {
            case 0:
                cachePath = (String) in.readObject();
                engine = (ThreadedEngine) in.readObject();
                break;
        }
    }
}
