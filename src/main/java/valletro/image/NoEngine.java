/*
 * Engine that accepts every request and does nothing with it, so no file is touched, and it
 * reports zero workers.
 */
package valletro.image;

import java.io.IOException;
import java.io.Serializable;

public class NoEngine implements Engine, Serializable {
	private final static long serialVersionUID = "image/NoEngine".hashCode();

	public void convert(String input, String output, String[] args)
			throws IOException {
	}

	public void queue(String input, String output, String[] args)
			throws IOException {
	}

	public int getThreads() {
		return 0;
	}
}
