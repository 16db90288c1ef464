/*
 * Runs a command in the calling thread: args[0] picks a shared Operation from a fixed table. The
 * output is rebuilt only if the input exists and the output is missing or older than the input,
 * and the output's parent directories are created first. queue does the same work at once, and
 * getThreads reports no workers.
 */
package valletro.image;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

public class MonolithicEngine implements Engine, Serializable {

	private final static long serialVersionUID = "image/MonolithicEngine"
			.hashCode();

	/**
	 * One instance per command, shared by every call; the keys are the first token of the argument
	 * array.
	 */
	private final static Map<String, Operation> commands;
	static {
		commands = new Hashtable<String, Operation>();
		commands.put("original", new Original());
		commands.put("copy", new Copy());
		commands.put("remove", new Remove());
		commands.put("rename", new Rename());
		commands.put("resize", new Resize());
		commands.put("fit", new Fit());
		commands.put("rotate", new Rotate());
		commands.put("cross", new Cross());
	}

	public MonolithicEngine() {
	}

	public void convert(String input, String output, String args[]) throws IOException {
		// args must hold at least one element, and an unknown command throws before any file is
		// touched.
		Operation op = commands.get(args[0]);
		if (op == null){ throw new RuntimeException(args[0]+" is not a valid command."); }

		File in = new File(input);
		File out = new File(output);

		// A missing input is skipped without any message.
		if (in.exists()) {
			File parent = out.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new RuntimeException(parent.getAbsolutePath()
						+ " directory cannot be created.");
			}
			// Only regenerate the output when it is missing or older than the input
			if (!out.exists()){
				op.operate(input, output, args);
			}else if (out.lastModified() < in.lastModified() && out.delete()) {
				op.operate(input, output, args);
			}
		}
	}

	public void queue(String input, String output, String[] args)
	throws IOException {
		convert(input, output, args);
	}

	public int getThreads() {
		return 0;
	}

	public static void main(String... args) throws Exception {
		String path = "pict/min.jpg";
		new MonolithicEngine().convert(path, "/tmp/x3.jpg", new String[]{"cross"});
	}
}
