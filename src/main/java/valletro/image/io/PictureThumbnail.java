/*
 * Describes how a picture's thumbnail is named and produced at a configurable fitted size.
 * setSmallSize derives a size suffix and a fit operation from the dimension. resolveOperation
 * turns a picture into ordered steps, each holding a source path, a target path and an operation,
 * with paths mapped through a DiskCache. Only the size is serialized, and the derived fields are
 * rebuilt from it on read.
 */
package valletro.image.io;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import valletro.photo.Picture;

public class PictureThumbnail implements Serializable {

    private static final long serialVersionUID = "io/PictureThumbnail".hashCode();
    private Dimension fittedSize;
    private transient String suffix;
    private transient String[] operation;

    public PictureThumbnail() {
        setSmallSize(new Dimension(100, 100));
    }

    public void setSmallSize(Dimension size) {
        fittedSize = size;
        // Example: 100x100 yields the suffix "-100x100" and the operation {"fit","100","100"}.
        suffix = "-" + size.width + "x" + size.height;
        operation = new String[]{"fit", new Integer(size.width).toString(), new Integer(size.height).toString()};
    }

    public Dimension getSmallSize() {
        return fittedSize;
    }

    public String resolvePath(Picture pict) {
        return pict.getAbsolutePath() + resolveSuffix(pict);
    }

    public String resolveSuffix(Picture pict) {
        final String[] action = pict.getAction();
        // A picture whose current action is "cross" gets an extra "+cross" suffix, which keeps its
        // thumbnail separate from the plain one.
        if ("cross".equals(action[0])) {
            return suffix + "+cross";
        }
        return suffix;
    }

    public String[][][] resolveOperation(Picture pict, DiskCache cache) {
        final boolean multi = "cross".equals(pict.getAction()[0]);
        final int count = multi ? 2 : 1;
        final String[][][] reslv = new String[count][][];
        for (int i = 0; i < count; i++) {
            reslv[i] = new String[3][];
        }

        // For a cross picture, step 1 reads step 0's fitted output and writes the crossed version,
        // so the steps run in array order.
        if (multi) {
            reslv[1][0] = new String[]{cache.resolveCachedPath(pict.getAbsolutePath() + suffix)};
            reslv[1][1] = new String[]{cache.resolveCachedPath(resolvePath(pict))};
            reslv[1][2] = new String[]{"cross"};
        }
        reslv[0][0] = new String[]{pict.getAbsolutePath()};
        reslv[0][1] = new String[]{cache.resolveCachedPath(pict.getAbsolutePath() + suffix)};
        // The shared operation array is placed here directly, not copied.
        reslv[0][2] = operation;
        return reslv;
    }
    //serialization

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(0);
        out.writeObject(fittedSize);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        switch (in.readInt()) {
            case 0:
                setSmallSize((Dimension) in.readObject());
                break;
        }
    }
}
