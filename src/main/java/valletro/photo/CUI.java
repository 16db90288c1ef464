/*
 * Runs an interactive console loop that reads one line at a time, splits it into a command word
 * and arguments with Command, and calls the public method of this class whose name matches that
 * word. Every such method takes (String, String[]) and forwards to the PhotoManager's FileStore,
 * or to a Gallery found by name or absolute path, printing results to standard output. An unknown
 * command word prints the list of callable commands, and any other exception is printed before the
 * loop goes on. End of input, "exit" or "quit" terminates the JVM.
 */
package valletro.photo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.Queue;

/**
 * CUI based photo manager
 */
public class CUI {
    /**
     * One parser is reused for every line, and each parseLine call overwrites its command and
     * args.
     */
    private Command cmd = new Command();
    /**
     * The constructor that takes a manager replaces this instance; the no-argument constructor
     * keeps it.
     */
    private PhotoManager manager = new PhotoManager();
    private static final PrintStream out = System.out;

    public CUI() {}

    public CUI(PhotoManager manager) {
        this.manager = manager;
    }

    /**
     * A null line means the input stream has ended, so exiting here stops process from looping
     * forever on closed input.
     */
    private void processLine(BufferedReader br) throws Exception {
        out.print("album: ");
        String line = br.readLine();
        out.println("line: "+line);
        if (line == null || line.equals("exit") || line.equals("quit"))
            System.exit(0);
        cmd.parseLine(line);
        // execute finds a public method named after the first token with parameters (String,
        // String[]); a missing name raises NoSuchMethodException, which process catches.
        cmd.execute(this, cmd.command(), cmd.args());

    }

    /**
     * The loop itself never ends; only processLine's System.exit stops it. A command that throws,
     * including one given too few arguments and failing on args[0], is reported and the next line
     * is read.
     */
    public void process(InputStream in) {
        BufferedReader  br = new BufferedReader(new InputStreamReader(in));
        while (true) {
            try {
                processLine(br);
            } catch (NoSuchMethodException e) {
                out.println("No such command");
                // help prints every public method of this class whose parameters are exactly
                // (String, String[]), which is the set of commands.
                cmd.help(this);
            } catch (Exception e) {
                e.printStackTrace(out);
                out.println(e.getMessage());
            }
        }
    }

    public void run() {
        process(System.in);
    }

    /**
     * In each command method the first parameter is the command word itself, and args holds the
     * remaining tokens; here args[0] is the file to serialize into.
     */
    public void save(String cmd, String args[]) throws IOException{
        manager.save(args[0]);
    }

    public void load(String cmd, String args[]) throws IOException, ClassNotFoundException {
        manager.load(args[0]);
    }

    public void setMandataryCopy(String cmd, String args[]) {
        manager.fileStore.setMandataryCopy(args[0]);
    }

    public void setWorkDir(String cmd, String args[]) throws IOException {
        manager.fileStore.setWorkDir(args[0]);
    }

    public void addCamera(String cmd, String args[]) {
        manager.fileStore.addCameraDir(args[0]);
    }

    public void cameras(String cmd, String args[]) {
        for (String camera: manager.fileStore.cameras)
            out.println(camera);
    }

    /**
     * args[0] is the source directory; args[1] must be a camera name already registered with
     * addCamera.
     */
    public void importPhotos(String cmd, String args[]) throws IOException {
        manager.fileStore.importPictures(args[0], args[1]);
    }

    public void scan(String cmd, String args[]) throws IOException {
        manager.fileStore.scanMandataryCopy();
    }

    public void propagate(String cmd, String args[]) throws IOException {
        // findGallery matches either an absolute path or a directory's simple name and returns the
        // first hit in breadth-first order.
        Gallery gallery = manager.fileStore.findGallery(args[0]);
        if (gallery == null) {
            out.println("Gallery ["+args[0]+"] does not exist.");
            return;
        }
        gallery.propagate();

    }

    public void propagateAll(String cmd, String args[]) throws IOException {
        manager.fileStore.gallery.propagateAll();
    }

    /**
     * Breadth-first walk from the mandatary copy down through every child gallery, printing one
     * line for each.
     */
    public void gallery(String cmd, String args[]) throws IOException {
        Queue<Gallery> queue = new LinkedList<Gallery>();
        queue.add(manager.fileStore.mandataryCopy);
        while (queue.size() != 0) {
            Gallery g = queue.remove();
            out.println(g.getAbsolutePath() + " name:"+g.dir.getName()+" path:"+g.dir.getPath());
            queue.addAll(g.getChildren());
        }
    }

    /**
     * Usage: parent gallery, new gallery name, then one or more action tokens; for example args
     * {"work","small","x","y"} yields the action {"x","y"}.
     */
    public void newGallery(String cmd, String args[]) throws IOException{
        if (args.length < 3) {
            out.println("Not enough argumnets.");
            return;
        }
        Gallery gallery = manager.fileStore.findGallery(args[0]);
        if (gallery == null) {
            out.println("Gallery ["+args[0]+"] does not exist.");
            return;
        }
        String[] command = new String[args.length-2];
        for (int i = 0; i < command.length; i++)
            command[i] = args[i+2];
        try {
            // The new directory goes under the parent's directory, and each visible picture of the
            // parent is queued for conversion into it.
            gallery.addGallery(args[1], command);
        } catch (IOException e) {
            e.printStackTrace();
            out.println("XXX: Gallery creation failed.");
        }
    }
    public void findGallery(String cmd, String args[]) {
        Gallery gallery = manager.fileStore.findGallery(args[0]);
        if (gallery == null)
            out.println("Gallery ["+args[0]+"] does not exist.");
        else
            out.println("Gallery ["+gallery.getAbsolutePath()+"] found.");
    }

    public void list(String cmd, String args[]) throws IOException{
        Gallery gallery;
        if (args.length > 0) {
            gallery = manager.fileStore.findGallery(args[0]);
            if (gallery == null) {
                out.println("Gallery "+args[0]+"does not exist.");
                return;
            }
        } else {
            // With no argument, the working gallery set by setWorkDir, or the FileStore default,
            // is listed.
            gallery = manager.fileStore.gallery;
        }
        for (Picture p: gallery.getPictures().values())
            out.println(p);
    }

    public void convert(String cmd, String args[]) throws IOException {
        Gallery gallery = manager.fileStore.findGallery(args[0]);
        // Unlike propagate, an unknown gallery name is skipped without any message.
        if (gallery == null) return;
        gallery.convert();
    }

    public void exportConfig(String cmd, String args[]) {
        // Prints command lines that mirror the current setup and can be typed back into this
        // console.
        manager.fileStore.export(out);
    }

    public void top(String cmd, String args[]) {
        this.cmd.println(manager.fileStore.mandataryCopy.getPictures2());
    }

    /**
     * Same startup as Main.
     */
    public static void main(String args[]) throws Exception {
        PhotoManager manager = new PhotoManager();
        CUI cui = new CUI(manager);
        cui.run();
    }
}
