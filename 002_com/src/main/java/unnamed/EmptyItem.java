/*
 * Exception type whose only constructor passes null to the MessageException constructor.
 */
package unnamed;

public class EmptyItem extends MessageException { public EmptyItem() { super(null); } }
