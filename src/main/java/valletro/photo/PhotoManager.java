/*
 * Wraps the FileStore as the single serializable application state. save writes this object to a
 * file with Java serialization, and load replaces the current FileStore with the one read back
 * from the file.
 */
package valletro.photo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * PhotoApplication configuration.
 */
public class PhotoManager implements Serializable {
    private static final long serialVersionUID = "photos/PhotoManager".hashCode();

    public FileStore fileStore = new FileStore();

    public void save(String filename) throws IOException {
        FileStore.save(filename, this);
    }

    /**
     * Only the fileStore field is taken from the loaded object; a file holding another class fails
     * at the cast.
     */
    public void load(String filename) throws IOException {
        PhotoManager m = (PhotoManager) FileStore.load(filename);
        this.fileStore = m.fileStore;
    }



    @SuppressWarnings({"unchecked"})
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(0);
        out.writeObject(fileStore);
    }

    @SuppressWarnings({"unchecked"})
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // An unknown version leaves fileStore as defaultReadObject set it.
        switch (in.readInt()) {
            case 0:
                this.fileStore = (FileStore) in.readObject();
                break;
            default:
        }
    }

    public static void main(String[] args) throws Exception {
        String path = null;
        if (args.length < 1)
            path = "repos";
        else
            path = args[0];

        // Builds a sample setup: sets both root directories, registers two cameras, imports one
        // directory into one camera, scans, saves to "config.txt", then opens the console.
        PhotoManager manager = new PhotoManager();
        manager.fileStore.setMandataryCopy("/export/home/someuser/NetBeansProjects/pict");
        manager.fileStore.setWorkDir("/export/home/someuser/NetBeansProjects/work");
        manager.fileStore.addCameraDir("olympous-fe");
        manager.fileStore.addCameraDir("olympous-x");
        manager.fileStore.importPictures("/export/home/someuser/NetBeansProjects/YY", "olympous-x");
        manager.fileStore.scanMandataryCopy();
        manager.save("config.txt");
        CUI cui = new CUI(manager);
        cui.run();
    }
}
