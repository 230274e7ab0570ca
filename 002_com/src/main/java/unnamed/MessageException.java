/*
 * Checked exception carrying only a message, passed to the superclass.
 */
package unnamed;

public class MessageException extends java.lang.Exception {
	
	public MessageException(String message) {
		super(message);
	}
}
