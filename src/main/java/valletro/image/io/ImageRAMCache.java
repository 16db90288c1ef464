/*
 * Keeps decoded images in memory keyed by file path, evicting entries when the entry count or the
 * free heap passes set limits. Every load runs eviction first, then reads the whole file into
 * bytes and decodes them, tracking the largest file seen so far. run, when started on a thread,
 * prints cache and heap statistics every two seconds until interrupted. Serialization keeps only
 * the enabled flag and the entry limit.
 */
package valletro.image.io;

import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.TreeMap;

import javax.swing.ImageIcon;

import valletro.image.Fit;

public class ImageRAMCache implements Runnable, Serializable {

    private static final long serialVersionUID = "io/ImageRAMCache".hashCode();
    /**
     * When false, every request decodes the file again and nothing is stored.
     */
    boolean isEnabled = true;
    private transient TreeMap<String, ImageIcon> images = new TreeMap<String, ImageIcon>();
    private int maxCount = 10;//max count
    private static transient Runtime runtime = Runtime.getRuntime();
    /**
     * Largest byte size read so far. It only grows, and it sets both the initial buffer capacity
     * and the memory threshold in needsFree.
     */
    private int maxFileSize;
    public static final ImageIcon noImageIcon = new ImageIcon();

    public void printStats() {
        System.out.println("Cache size:" + images.size() + " max:" + runtime.maxMemory() + " total:" + runtime.totalMemory() + " free:" + runtime.freeMemory() + " avil:" + availableMemory() + " file:" + maxFileSize + " free%:" + ((double)runtime.freeMemory() / runtime.maxMemory()));
    }

    public void run() {
        try {
            while (true) {
                Thread.sleep(2 * 1000); //sleep for a few seconds
                printStats();
            }
        } catch (InterruptedException e) {
            System.out.println("Interrupted.");
        }
    }

    /**
     * Heap still obtainable: the headroom up to the maximum plus the free space in the current
     * heap. Example: max 1000 MB, total 400, free 100 gives 700.
     */
    private long availableMemory() {
        return (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory());
    }

    /**
     * Eviction is needed when there are more than maxCount entries, when under 20% of the maximum
     * heap is obtainable, or when less than ten times the largest file is obtainable.
     */
    private boolean needsFree() {
        if (images.size() > maxCount) {
            return true;
        }
        if (((double)availableMemory() / runtime.maxMemory()) < 0.2) {
            return true;
        }
        if (availableMemory() < 10 * maxFileSize) {
            return true;
        }
        return false;
    }

    private void adjustCache() {
        // Removes entries in ascending path order, not by age, and requests garbage collection
        // after each removal.
        while ((images.size() > 0) & needsFree()) {
            images.remove(images.firstKey());
            runtime.gc();
        }
    }

    private ImageIcon createIcon(String path) {
        //FIXME: return icon_no-image (thumbnail, small, >600x600)
        adjustCache();
        try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(path))) {
            ByteArrayOutputStream output = new ByteArrayOutputStream(maxFileSize);
            int size;
            byte[] buffer = new byte[1024 * 1024]; //FIXME: Don't hardcode buffer size!!!
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            buffer = output.toByteArray();
            if (maxFileSize < buffer.length) {
                maxFileSize = buffer.length; //FIXME: limit max image size
            }
            return (new ImageIcon(buffer));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public ImageIcon getImageIcon(String path) {
        if (!isEnabled) {
            return createIcon(path);
        }
        ImageIcon icon = images.get(path);
        if (icon != null) {
            return (icon);
        }
        try {
            icon = createIcon(path);
            images.put(path, icon);
            return (icon);
        } catch (OutOfMemoryError e) {
            images.clear();
            System.gc();
            icon = createIcon(path);
            images.put(path, icon);
            return icon;
        }
    }

    public ImageIcon getImageIcon(String path, int width, int height) {
        ImageIcon icon = getImageIcon(path);
        if (icon == noImageIcon) {
            return icon;
        }
        // The scaled copy is built fresh on every call and is not cached.
        Dimension d = Fit.calcurateFittedSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()), new Dimension(width, height));
        return (new ImageIcon(icon.getImage().getScaledInstance(d.width, d.height, Image.SCALE_SMOOTH)));
    }

    public ImageIcon refreshImageIcon(String path) {
        if (!isEnabled) {
            return createIcon(path);
        }
        // Reloads from disk even when the path is cached, replacing the stored entry.
        ImageIcon icon = createIcon(path);
        images.put(path, icon);
        return icon;
    }

    public void clearImageIcon(String path) {
        images.remove(path);
    }

    public ImageIcon noImageIcon() {
        return noImageIcon;
    }
    //serialization

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(0);
        out.writeBoolean(isEnabled);
        out.writeInt(maxCount);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        switch (in.readInt()) {
            case 0:
                // The map is transient, so it must be recreated here or it would be null after
                // reading.
                images = new TreeMap<String, ImageIcon>();
                isEnabled = in.readBoolean();
                maxCount = in.readInt();
                break;
        }
    }
}
