/*
 * Holds pending work for a ServerDataLoader in three FIFO vectors keyed by category, and wakes the
 * loader when work arrives. dequeue drains commands first, then pictures, then albums, so a queued
 * command always comes out before any picture or album.
 */
package app.loader;

import java.util.Vector;

public class ResultQueue {
	public ResultQueue(ServerDataLoader parent) {
		owner = parent;
	}

	public synchronized void enqueue(Object content, String category) {
		if (category.equals("cmd"))
			commands.addElement(content);
		else if (category.equals("pic"))
			pictures.addElement(content);
		else if (category.equals("album"))
			albums.addElement(content);
		// The notify only happens while owner.idle is false. The flag is then set to true, so
		// later enqueues skip the notify until something sets it back to false.
		if (!owner.idle) {
			synchronized (owner) {
				owner.notify();
			}
			owner.idle = true;
		}
	}

	public synchronized Object dequeue() {
		Object result = null;
		if (commands.size() != 0) {
			result = commands.firstElement();
			commands.removeElementAt(0);
		} else if (pictures.size() != 0) {
			result = pictures.firstElement();
			pictures.removeElementAt(0);
		} else {
			// Precondition: call dequeue only when isEmpty() is false, because the albums vector
			// is read without a size check.
			result = albums.firstElement();
			albums.removeElementAt(0);
		}
		return result;
	}

	public boolean isEmpty() {
		if (commands.size() == 0 && pictures.size() == 0
				&& albums.size() == 0)
			return true;
		else
			return false;
	}

	private Vector commands = new Vector();

	private Vector pictures = new Vector();

	private Vector albums = new Vector();
	
	private ServerDataLoader owner;
}
