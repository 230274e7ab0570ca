package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

/** 
 * A queue of remote calls that a background thread sends one
 * after another over HTTP.
 */
public class RmiRequestQueue
   implements Runnable
{
   protected final Vector queue;
   protected String url;
   protected String cookie;

   /**
    * The worker thread starts here, before the constructor returns.
    */
   protected RmiRequestQueue (String aURL)
   {
      url = aURL;
      queue = new Vector (3);
      new Thread (this).start ();
   }

   /**
    * Sends one call and blocks until the reply is read. The header fields must be written in the
    * order the server reads them. Every failure reaches the caller as DataListener.
    */
   protected Object invoke (String functionName,
                            long timestamp, Object[] args)
      throws DataListener
   {
      HttpRmiConnection conn = null;
      DataOutputStream out = null;
      DataInputStream in = null;
      Object res = null;
      try
      {
         // establish connection
         conn = new HttpRmiConnection (url);
         // set request method to "POST"
         conn.setRequestMethod (HttpConnection.POST);

         // Resends the cookie from the previous reply so calls share a server session.
         if (cookie != null)
            conn.setRequestProperty ("cookie", cookie);

         // open I/O streams
         out = conn.openDataOutputStream ();
         out.writeInt (102);
         out.writeBoolean (true);
         out.writeUTF (functionName);
         out.writeLong (timestamp);
         Serializer.writeObject (args, out);

         in = conn.openDataInputStream ();

         // check status
         int status = conn.getResponseCode ();
         // A reply other than 200 fails before any body is read.
         if (status != HttpConnection.HTTP_OK)
            throw new DataListener ("Server responded with response code "
               + status);
         out.flush ();

         // keep the session cookie without its attributes
         String value;
         if ((value = conn.getHeaderField ("Set-cookie")) != null)
         {
            int idx = -1;
            // For example, "id=42; Path=/" is kept as "id=42".
            if ((idx = value.indexOf (';')) != -1)
               value = value.substring (0, idx);
            cookie = value;
         }

         // process input data
         int s = 0;
         s = in.readInt (); // read response status
         switch (s)
         {
            // result OK
            case 0:
               res = Serializer.readObject (in);
               break;
            // java exception was thrown by server
            case 1:
               Throwable t = (Throwable) Serializer.readObject (in);
               throw new DataListener (t);
            // other exception, with an explanatory string
            case 2:
               String msg = in.readUTF ();
               throw new DataListener (msg);
            default:
               throw new DataListener ("unknown RMI status: " + s);
         }
      }
      catch (IOException exc)
      { throw new DataListener (exc); }
      catch (Throwable th)
      { throw new DataListener (th); }
      finally
      {
         // The streams and the connection are each closed on their own, with close errors ignored,
         // so one failing close doesn't skip the others.
         if (in != null)
            try { in.close (); } catch (Exception exc) { }
         if (out != null)
            try { out.close (); } catch (Exception exc) { }
         if (conn != null)
            try { conn.close (); conn = null; } catch (Exception exc) { }
      }

      return res;
   }

   /**
    * Worker loop: waits for queued requests, invokes them in order and
    * stores the result or the error on each request.
    */
   public void run ()
   {
      // let the FIFO queue fill up a bit before processing its
      // messages
      try { Thread.sleep (100); } catch (InterruptedException exc) { }

      while (true)
      {
         Message2 msg = null;
         try
         {
            synchronized (queue)
            { 
               // Waits only when the queue is empty. Whoever enqueues must notify on queue to wake
               // this thread.
               if (queue.size () == 0)
               {
                  try { queue.wait (); }
                  catch (InterruptedException exc) { }
               }
            }

            while (queue.size () != 0)
            {
               msg = (Message2) queue.elementAt (0);
               queue.removeElementAt (0);
               Object[] args = msg.getArgs ();
               long timestamp = msg.getTimestamp ();
               String functionName = msg.getName ();
               try
               {
                  // The result or error is stored before the waiter on msg is notified.
                  msg.setData (invoke (functionName, timestamp, args));
               }
               catch (DataListener exc)
               {
                  msg.setError (exc);
               }
               synchronized (msg)
               { msg.notify (); }
            }
         }
         catch (Exception exc)
         {
            msg.setError (new DataListener (exc.toString ()));
         }
         finally
         {
            // wake up whoever waits on the last processed request
            if (msg != null)
            {
               synchronized (msg)
               { msg.notify (); }
            }
         }
      }
   }
}
