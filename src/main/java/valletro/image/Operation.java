/*
 * A single action on a source and a destination path; args[0] holds the command name and any later
 * elements hold its options.
 */
package valletro.image;

import java.io.IOException;

public interface Operation {
	public void operate(String source, String dest, String[] args)
			throws IOException;
}
