package com.zenvilor.micro.cache;

/**
   The QueueEvent class implements a simple argument list method delegation scheme.
   Classes interested in receiving events receive a copy of the event object
   and a listener object.  It is up to the listener class to use the contents
   of the event to determine what actions it needs to take.   This class 
   maintains a reference to the Listener so that the event may call it back.
*/
public class QueueEvent {
  public int type;
  public Object data;
  public Object listener;
  public Object context;
  /**
   * Links to a following event so events can form a chain. The constructor leaves it null.
   */
  public QueueEvent next;


    /**
     * Primary constructor for event.
     *
     * @param t  type of event represents one of the defined types.
     * @param ty data descriptor corresponding to the event type.
     * @param ch component interested in responding to the event.
     * @param it data associated with the event.
     */
  public QueueEvent(int t, Object ty, Object ch, Object it) {
    // The arguments are type, data, listener and context. Context is stored before listener, but
    // each field still takes its own argument.
    type = t;
    data = ty;
    context = it;
    listener = ch;
  }

   /**
     * Prints a textual representation of the event.
     *
     * @return string representation of the event values.
     */
  public String toString() {
    // Null fields print as "null", so any event can be printed.
    StringBuffer buf = new StringBuffer();
    buf.append("Event(Type: ").append(type).append(" Data: ").append(data)
    .append(" Listener: ").append(listener).append(" Context: ").append(context).append(")");
    return buf.toString();
  }


}
