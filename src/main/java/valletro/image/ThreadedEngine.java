/*
 * Worker-pool engine: queue stores requests in a shared FIFO, and background threads, each running
 * this object's run method, take items from it and pass them to the inherited convert. setThreads
 * grows or shrinks the pool. Each worker gets a sequential id and leaves once the count is at or
 * below that id. The queue's monitor guards the list and wakes idle workers, and this object's
 * monitor guards growth of the count. Serialization saves the pending items and the pool size, and
 * reading restarts that many workers.
 */
package valletro.image;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.Queue;

public class ThreadedEngine extends MonolithicEngine implements Runnable {

	private final static long serialVersionUID = "image/ThreadedEngine".hashCode();

	private class Tuple implements Serializable, Comparable {
		String input;
		String output;
		String[] args;

		Tuple(String input, String output, String[] args) {
			this.input = input;
			this.output = output;
			this.args = args;
		}

		public int compareTo(Object o) {
			return output.compareTo(((Tuple) o).output);
		}
	}

	private Queue<Tuple> queue = new LinkedList<Tuple>();
	/**
	 * Transient, so it is zero after deserialization until readObject restores it; volatile, so
	 * workers see a lowered count without locking.
	 */
	private transient volatile int threads = 0;

	public ThreadedEngine() {
	}

	public void queue(String input, String output, String[] args)
			throws IOException {
		synchronized (queue) {
			// An item is converted directly in the caller only when add refuses it.
			if (queue.add(new Tuple(input, output, args))) {
				queue.notify();
				return;
			}
		}

		convert(input, output, args);
	}

	private void processQueue(int id) throws InterruptedException, IOException {
		Tuple item;
		synchronized (queue) {
			// This is a single wait, not a loop: after a wake-up the queue may still be empty, so
			// poll returns null and the loop in run checks the count again.
			if (queue.isEmpty()) {
				queue.wait();
			}

			item = queue.poll();
			if (item == null){ return; }
		}
		// Items whose input file has disappeared are dropped.
		if (!new File(item.input).exists()){ return; }

		convert(item.input, item.output, item.args);
	}

	public void run() {
		// Ids start at 0 in start order; with four workers (ids 0 to 3), lowering the count to 2
		// makes workers 2 and 3 leave after their current item.
		int id = increment();
		try {
			// A worker exits once the thread count drops to or below its id
			while (id < threads) {
				try {
					processQueue(id);
				} catch (IOException | RuntimeException e) {
					// A failed item is reported and the worker goes on
					e.printStackTrace();
				}
			}

		} catch (InterruptedException e) {
			System.out.println("Interrupted.");
		}

		System.out.println("Exiting " + id);
	}

	public int getThreads() {
		return threads;
	}

	public synchronized void setThreads(int number) {
		if (number < threads) {
			threads = number;
			// Wake the waiting workers so that those above the count exit
			synchronized (queue) {
				queue.notifyAll();
			}

		} else if (number > threads) {
			for (int i = threads; i < number; i++) {
				new Thread(this).start();
			}
			// The count holds once each new worker has counted itself
			while (threads < number) {
				try {
					// wait releases this monitor, so new workers can enter increment, whose
					// notifyAll wakes this loop; an interrupt ends the waiting early.
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the count from before the increment, and that value becomes the worker's id.
	 */
	private synchronized int increment() {
		notifyAll();
		return threads++;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Format version of the serialized state
		out.writeInt(0);
		out.writeObject(queue);
		out.writeInt(threads);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		switch (in.readInt()) {
		case 0:
			queue = (Queue<Tuple>)in.readObject();
			// Restarts the saved number of workers, because the transient count comes back as
			// zero; any other version leaves the fields as defaultReadObject set them and starts
			// no workers.
			setThreads(in.readInt());
			break;
		}
	}
}
