/*
 * Contract for running a command on an input and output path, either at once or by queueing, and
 * for reporting the worker count.
 */
package valletro.image;

import java.io.IOException;

public interface Engine {

	public void convert(String input, String output, String[] args)
			throws IOException;
	public void queue(String input, String output, String[] args)
	throws IOException;

	public int getThreads();
}
