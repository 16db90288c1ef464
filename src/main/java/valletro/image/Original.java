/*
 * Operation that does nothing, so neither the source nor the destination file is touched.
 */
package valletro.image;

import java.io.IOException;

public class Original implements Operation {
	public void operate(String source, String dest, String[] args)
			throws IOException {
	}
}
