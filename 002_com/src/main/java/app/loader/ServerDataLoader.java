/*
 * A background worker thread that drains the shared MusicPhoneApp.xmlConnector queue of small
 * tagged job strings, opens each job's URL over HTTP and acts on it by job type. XML jobs are
 * parsed with XmlResponseParser and handed to MusicPhoneApp screens. Song lists are also stored in
 * itemsByKey under generated keys, and each song queues one picture job and one album job back
 * onto the same queue. Those jobs look the item up by key and download images into the midlet's
 * size-limited caches. When the queue is empty the thread waits on its own monitor until something
 * notifies it.
 */
package app.loader;

import com.music.MusicPhoneApp;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.resources.ResourceLoader;
import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.xml.XmlResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ServerDataLoader extends Thread {
  
  private MusicPhoneApp midlet;
  private InputStreamReader reader = null;
  /**
   * Shared by loadXml and loadKeyXml; each job opens a new connection here and closes it in its
   * finally block.
   */
  private HttpConnection connection = null;
  /**
   * Shared by both image loaders in the same way.
   */
  private HttpConnection imageConnection = null;
  private XmlResponseParser parser;
  /**
   * Static, so it controls the run loop of every instance; only the constructor that takes the app
   * sets it true.
   */
  public static boolean running;
  /**
   * Set true only when processQueue returns early because jobs are still queued, and cleared
   * before that last check.
   */
  public boolean idle = false;
  /**
   * Maps generated keys such as "songs.bmc0" to items so the queued image jobs can find them.
   * Picture jobs leave the entry in place and album jobs remove it, so the picture job for a key
   * must be handled before its album job.
   */
  public Hashtable itemsByKey = new Hashtable();
  
  /**
   * Leaves midlet and parser unset, so only the other constructor prepares the loader to run jobs.
   */
  public ServerDataLoader() {
    
  }
  
  /**
   * Each processQueue call drains the queue and then blocks in wait(), so the loop only goes round
   * again after a notify or an early return.
   */
  public void run() {
    while(running)
      processQueue();
  }
  
  public ServerDataLoader(MusicPhoneApp form) {
    midlet = form;
    running = true;
    parser = new XmlResponseParser();
  }
  
  /**
   * Synchronized so that the wait() at the end holds this object's monitor and releases it while
   * blocked.
   */
  public synchronized void processQueue() {
  try {
    
    String command = null, type = null, name = null, nextMessage = null;

    while( !MusicPhoneApp.xmlConnector.isEmpty() ) {

      nextMessage = (String) MusicPhoneApp.xmlConnector.dequeue();
      command = nextMessage.substring( nextMessage.indexOf( "<cmd>" )+5, nextMessage.indexOf( "</cmd>" ) );
      type = nextMessage.substring( nextMessage.indexOf( "<type>" )+6, nextMessage.indexOf( "</type>" ));
      name = nextMessage.substring( nextMessage.indexOf( "<name>" )+6, nextMessage.indexOf( "</name>" ));

// Type "RS" and any unrecognised type are dequeued and dropped without work.
if( !type.equals("RS") ) {
      if( type.equals("XML") )
        loadXml( command, name);
      else if( type.equals("KeyXML") )
        loadKeyXml( command, name);
      else if( type.equals("songpic")) {
        loadSongPic( command, (ItemInfo)itemsByKey.get( name ) );
      }
      else if( type.equals("songalbum")) {
        loadSongAlbum( command, (ItemInfo)itemsByKey.get( name ) );
        // The key is dropped once the album job has run, because that job is the last one queued
        // for the item.
        itemsByKey.remove( name );
      }

}
    }
    
    // idle is cleared before the last look, so a job queued from now on notifies the wait below
    idle = false;
    // Returning here instead of waiting lets run() call processQueue again straight away for jobs
    // that arrived during the drain.
    if( !MusicPhoneApp.xmlConnector.isEmpty() ) {
      idle = true;
      return;
    }
    // Garbage collection runs before blocking; an InterruptedException from wait() is swallowed by
    // the catch below.
    synchronized(this) { System.gc(); wait(); }
    
  } catch(Exception ex) {
  }

  }
  
  /**
   * Runs a keyword search: the search text goes in a "Keyword" request header, and the songs
   * returned are shown as search results and keyed "Keyword.bmc0", "Keyword.bmc1" and so on.
   */
  public void loadKeyXml( String cmd, String name ) {
ItemInfo[] items;
String key;

    try {

    try { 
      connection = (HttpConnection)Connector.open( cmd );
      connection.setRequestProperty("Keyword", encodeUnicode(name) );
      reader = null;

      // On any status other than 200 the reader stays null and null is passed to the parser.
      if( connection.getResponseCode() == HttpConnection.HTTP_OK )
        reader = new InputStreamReader( connection.openDataInputStream(), "UTF-8" );
      
      items = parser.parseSongs(reader);
midlet.showSearchItems(items);
for( int i = 0; i < items.length; i++ ) {

key = "Keyword.bmc"+i;
itemsByKey.put(key, items[i] );
                  // A subtitle of the literal text "null" is replaced by the date. The date is
                  // then used as the picture URL and the subtitle as the album URL, and each also
                  // serves as that image's cache key.
                  if(items[i].getSubtitle().equals("null"))
                    items[i].setSubtitle(items[i].getDate());

                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getDate()+"</cmd><name>"+key+"</name><type>songpic</type>", "pic");
                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getSubtitle()+"</cmd><name>"+key+"</name><type>songalbum</type>", "album");
}
        
    } catch( IOException ioe ) {
        ioe.printStackTrace();
    }
    finally {
      // Closing can itself throw IOException; the outer catch handles that case.
      if( reader != null )
        reader.close();
      if ( connection != null )
        connection.close();
    }
    
    } catch( IOException ioe ) {
      ioe.printStackTrace();
    }
    
  }
  
  /**
   * Chooses a parser method and a screen update by the job name. For an unknown name the response
   * is opened and closed with nothing parsed.
   */
  public void loadXml( String cmd, String name ) {
    
    
    try
    {
      connection = (HttpConnection)Connector.open( cmd );
      
      try
      {
        reader = null;
        if( connection.getResponseCode() == HttpConnection.HTTP_OK )
          reader = new InputStreamReader( connection.openDataInputStream(), "UTF-8" );
        
        if( name.equals("menu") == true )
        {
          parser.parseCategories(reader);
          
          midlet.buildTabs();
        }

        else if( name.equals("songs") == true )
        {
          String key;
          ItemInfo[] items = parser.parseSongs(reader);

          midlet.showFeaturedItems(items);
          
for( int i = 0; i < items.length; i++ ) {

key = "songs.bmc"+i;
itemsByKey.put(key, items[i] );
                  if(items[i].getSubtitle().equals("null"))
                    items[i].setSubtitle(items[i].getDate());

                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getDate()+"</cmd><name>"+key+"</name><type>songpic</type>","pic");
                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getSubtitle()+"</cmd><name>"+key+"</name><type>songalbum</type>","album");
}

        }
        else if ( name.equals("searchsongs") == true)
        {
          String key;
          ItemInfo[] items = parser.parseSongs(reader);

          midlet.showSearchItems(items);
     
for( int i = 0; i < items.length; i++ ) {
key = "searchsongs.bmc"+i;
itemsByKey.put(key, items[i] );
                  if(items[i].getSubtitle().equals("null"))
                    items[i].setSubtitle(items[i].getDate());

                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getDate()+"</cmd><name>"+key+"</name><type>songpic</type>","pic");
                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+items[i].getSubtitle()+"</cmd><name>"+key+"</name><type>songalbum</type>","album");
}

        }
        
        else if( name.equals("activityxml") == true ) {
          MusicPhoneApp.featureItems = parser.parsePrograms(reader);
          midlet.loadSection("activity", true);
          midlet.showActivity();
        }
        
        else if( name.equals("rankxml") == true ) {

          // Rank items are cast to ExtendedItemInfo[] and given numbered icons from /rank.res:
          // item 0 gets "t1.png", item 1 gets "t2.png" and so on. If the resource fails to open,
          // the icons stay unset and loading carries on.
          MusicPhoneApp.bannerItems = (ExtendedItemInfo[]) parser.parseSongsOfType(reader, "rank");
          try {
            ResourceLoader loader = ResourceLoader.open( "/rank.res");
            OffscreenCanvas[] images = new OffscreenCanvas[MusicPhoneApp.bannerItems.length];

            for( int i = 0; i < MusicPhoneApp.bannerItems.length; i++ ) {
              images[i] = loader.getImage("t"+(i+1)+".png");
              MusicPhoneApp.bannerItems[i].setIcon(images[i]);
            }
          }
          catch( IOException ioe ) { }     

          // The section is loaded before its screen is shown, and image jobs are queued only after
          // that.
          midlet.loadSection("rank", true);
          midlet.showRank();

String key;
for( int i = 0; i < MusicPhoneApp.bannerItems.length; i++ ) {
key = "HomeMidlet.rankArray"+i;
itemsByKey.put(key, MusicPhoneApp.bannerItems[i] );
                  if(MusicPhoneApp.bannerItems[i].getSubtitle().equals("null"))
                    MusicPhoneApp.bannerItems[i].setSubtitle(MusicPhoneApp.bannerItems[i].getDate());

                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+MusicPhoneApp.bannerItems[i].getDate()+"</cmd><name>"+key+"</name><type>songpic</type>","pic");
                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+MusicPhoneApp.bannerItems[i].getSubtitle()+"</cmd><name>"+key+"</name><type>songalbum</type>","album");
}

        }
        
        else if( name.equals("reXml") == true ) {

          // The "basic" song list for the recommend screen is stored in activityItems, while the
          // "activityxml" result above goes to featureItems.
          MusicPhoneApp.activityItems = parser.parseSongsOfType( reader, "basic" );
          
          midlet.loadSection("rec", true);
          midlet.showRecommend();

String key;
for( int i = 0; i < MusicPhoneApp.activityItems.length; i++ ) {
key = "HomeMidlet.reArray"+i;
itemsByKey.put(key, MusicPhoneApp.activityItems[i] );
                  if(MusicPhoneApp.activityItems[i].getSubtitle().equals("null"))
                    MusicPhoneApp.activityItems[i].setSubtitle(MusicPhoneApp.activityItems[i].getDate());

                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+MusicPhoneApp.activityItems[i].getDate()+"</cmd><name>"+key+"</name><type>songpic</type>","pic");
                    MusicPhoneApp.xmlConnector.enqueue("<cmd>"+MusicPhoneApp.activityItems[i].getSubtitle()+"</cmd><name>"+key+"</name><type>songalbum</type>","album");
}
        }
        
        else if( name.equals("searchxml") == true )
        {
          parser.parseSongSearch(reader);
          
          midlet.showCategories();
        }
        
        else if( name.equals("ringtone") == true )
        {
          parser.parseSchedule(reader);
          
          midlet.showRingtones();
        }
        
        else if( name.equals("msisdn") == true )
        {
          // The subscriber number is only parsed; no screen is updated.
          parser.readSubscriberNo(reader);
        }
      }
      catch( IOException ioe )
      {
        ioe.printStackTrace();
      }
      finally
      {
        if( reader != null )
          reader.close();
        if ( connection != null )
          connection.close();
      }
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Sets the item's picture, using midlet.contentCache keyed by the item's date, with
   * midlet.itemList recording the order in which keys were added. A cache hit uses no network at
   * all.
   */
  public void loadSongPic( String command, ItemInfo item ) {

      InputStream in = null;

      try {
        try {
          OffscreenCanvas image = null;
        
          if( (image=(OffscreenCanvas) midlet.contentCache.get( item.getDate() )) == null ) {
            // test mode routes the request through the internal 172.30 host
            if( MusicPhoneApp.testMode )
              imageConnection = (HttpConnection)Connector.open( "http://172.30"+command.substring( 11 ) );
            else
              imageConnection = (HttpConnection)Connector.open( command );

            if( imageConnection.getResponseCode() == HttpConnection.HTTP_OK ) {
              if( (image = OffscreenCanvas.createImage( in = imageConnection.openInputStream() )) != null ) {
                item.setImage(image);
                // keep at most 15 cached pictures, dropping the oldest first
                if( (midlet.itemList.size()+1) > 15 ) {
                  String oldKey = (String) midlet.itemList.firstElement();
                  midlet.itemList.removeElementAt( 0 );
                  midlet.contentCache.remove( oldKey );
                  midlet.contentCache.put( item.getDate(), image );
                  midlet.itemList.addElement( item.getDate() );
                }
                else { 
                  midlet.contentCache.put( item.getDate(), image );
                  midlet.itemList.addElement( item.getDate() );
                }
              }
            }
            else { item.setImage( MusicPhoneApp.resourceStore.getImage("image.png") ); }
          }
          else {
            item.setImage( image );  }
        }
        catch( IOException ioe ) { ioe.printStackTrace(); }
        finally {
          if( in != null ) in.close();
          if( imageConnection != null ) imageConnection.close();
        }
      }
      catch( Throwable e ) {
        // Any Throwable, including Errors, passes unchanged to the caller. processQueue catches
        // only Exception, so an Error would end run().
        throw rethrow( e );
      } 
  }

  /**
   * The album counterpart of loadSongPic: it sets the thumbnail and caches it in midlet.pageTable
   * keyed by subtitle, with midlet.pendingRequests keeping insertion order, up to 10 entries.
   */
  public void loadSongAlbum( String command, ItemInfo item ) {

      InputStream in = null;

      try {
        try {
          OffscreenCanvas image = null;
        
          if( (image=(OffscreenCanvas) midlet.pageTable.get( item.getSubtitle() )) == null ) {
            // test mode routes the request through the internal 172.30 host
            if( MusicPhoneApp.testMode )
              imageConnection = (HttpConnection)Connector.open( "http://172.30"+command.substring( 11 ) );
            else
              imageConnection = (HttpConnection)Connector.open( command );

            if( imageConnection.getResponseCode() == HttpConnection.HTTP_OK ) {
              if( (image = OffscreenCanvas.createImage( in = imageConnection.openInputStream() )) != null ) {
                item.setThumbnail(image);
                // keep at most 10 cached album images, dropping the oldest first
                if( (midlet.pageTable.size()+1) > 10 ) {
                  String oldKey = (String) midlet.pendingRequests.firstElement();
                  midlet.pendingRequests.removeElementAt( 0 );
                  midlet.pageTable.remove( oldKey );
                  midlet.pageTable.put( item.getSubtitle(), image );
                  midlet.pendingRequests.addElement( item.getSubtitle() );
                }
                else {
                  midlet.pageTable.put( item.getSubtitle(), image );
                  midlet.pendingRequests.addElement( item.getSubtitle() );
                }
              }
            }
            else { item.setThumbnail( MusicPhoneApp.resourceStore.getImage("image.png") ); }
          }
          else {
            item.setThumbnail( image );  }
        }
        catch( IOException ioe ) { ioe.printStackTrace(); }
        finally {
          if( in != null ) in.close();
          if( imageConnection != null ) imageConnection.close();
        }
      }
      catch( Throwable e ) {
        throw rethrow( e );
      } 
  }

  // escapes every non-ASCII character as a \\uXXXX sequence
  private static String encodeUnicode(String src) {
    StringBuffer result = new StringBuffer();
    try {
      for(int i = 0; i < src.length(); i++) {
        if (src.charAt(i) > 0x7f) {
          result.append("\\");
          result.append('u');
          String temp = Integer.toHexString(src.charAt(i));
          StringBuffer sb = new StringBuffer(temp);
          sb.reverse();
          int append = 4 - sb.length();
          for (int j = 0; j < append; j++) {
            sb.append('0');
          }
          for (int j = 0; j < 4; j ++) {
            result.append(sb.charAt(3 - j));
          }
        }
        else {
          result.append(src.charAt(i));
        }
      }
    }
    catch(Exception e) {
    }
    return result.toString();
  }

  // passes any exception on to the caller without declaring it
  private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T {
    // The cast to a type variable is erased and never checked at run time, so a checked exception
    // escapes without being declared. The RuntimeException return type lets callers write throw
    // rethrow(e) so the compiler sees the path end.
    throw (T) thrown;
  }
  
}
