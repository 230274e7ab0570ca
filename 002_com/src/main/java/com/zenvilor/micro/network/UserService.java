/*
 * Keeps a user's account state in step with the remote XLive service. User checks and registration
 * return an auth type read from an auth/type XML reply. fetchProfile and fetchServiceDirectory
 * send the cached version, and a reply version of -1 keeps the cached copy. updateSubscription
 * sends the space-separated ids of expanded outlines when they differ from the last selection.
 * Profile, directory, selection and subscription ids live in fields that write and read persist,
 * dirty is raised when they change, and invoke maps the names used by the async wrappers back to
 * the synchronous methods.
 */
package com.zenvilor.micro.network;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.StringCursorReader;
import com.zenvilor.micro.dict.ActionTracker;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserService extends com.zenvilor.micro.network.BaseService implements com.zenvilor.micro.cache.Storable
{
    /**
     * Null until a profile reply with a version other than -1 is parsed.
     */
    private com.zenvilor.micro.rss.RssChannel profile;

    /**
     * -1 means nothing cached; it is sent with each profile request and decides whether write
     * stores the profile.
     */
    private int profileVersion;

    /**
     * Outline tree whose expanded flags always get reset from selection by markSelected.
     */
    private com.zenvilor.micro.opml.Opml directory;

    /**
     * -1 means nothing cached; it is sent with each directory request and decides whether write
     * stores selection and directory.
     */
    private int directoryVersion;

    /**
     * Space-separated outline ids last agreed with the server; empty after reset.
     */
    private String selection;

    /**
     * Ids stored as both key and value, used as a set.
     */
    private Hashtable subscriptionSet;
   /**
    * Sent as the last argument of setServiceSubscription.
    */
   private boolean autoSubscribe = false;

   /**
    * Sent to getProfile as its detailed flag.
    */
   private boolean detailed = false;
   public UserService()
   {
      // Delegating here means both constructors reset.
      this("");
   }

   public UserService(String serviceUrl)
   {
      super(serviceUrl);
      this.reset();
   }

   /**
    * Forgets the cached profile, directory, selection and subscriptions; versions of -1 make the
    * next fetch ask for full data and stop write from storing the absent objects, while
    * autoSubscribe and detailed keep their values.
    */
   public void reset()
   {
      this.profile = null;
      this.profileVersion = -1;
      this.directory = null;
      this.directoryVersion = -1;
      this.selection = "";
      this.subscriptionSet = new Hashtable();
      this.dirty = true;
   }

   public int checkUser() throws IOException, XmlPullParserException
   {
      // Checks the account in config; checkUserName does the same for any given name.
      String result = callCheckUser(config.getAccount());
      if (result!=null)
      {
         return parseAuthType(result);
      }
      else
      {
         throw new IOException();
      }
   }
  
   public int checkUserName(String userName) throws IOException, XmlPullParserException
   {
      String result = callCheckUser(userName);
      if (result!=null)
      {
         return parseAuthType(result);
      }
      else
      {
         throw new IOException();
      }
   }
  
  

   public int registerUser(String encryptedPwd) throws IOException, XmlPullParserException
   {
      String result = callRegisterUser(config.getAccount(), encryptedPwd);
      // Tracked before the reply is checked, so a null reply is still counted.
      ActionTracker.track(2);
      if (result!=null)
      {
         int ret = parseAuthType(result);
         // auth type 10 means the registration was accepted
         if (ret == 10)
         {
            // Only an accepted registration stores buildUrl(encryptedPwd) as the config password;
            // other auth types return with config unchanged.
            config.setPassword(buildUrl(encryptedPwd));
            this.dirty = true;
         }
         return ret;
      }
      else
      {
         throw new IOException();
      }
   }
  
   // a new subscriber on the handset: the old user's password is void
   public void startSession()
   {
      config.setPassword(null);
   }

   public void requestPassword()
   {
      // The device id fills the appKey parameter.
      this.callRequestPassword(config.getAccount(), config.getToken(), config.getDeviceId());
   }
  
   private int parseAuthType(String message) throws IOException, XmlPullParserException
   {
      KXmlParser parser = new KXmlParser();
      parser.setInput(new StringCursorReader(message));
      // Expects <auth><type>N</type>; nextTag skips whitespace between tags, and a non-numeric N
      // throws NumberFormatException.
      parser.require(0, null, null);
      parser.nextTag();
      parser.require(2, null, "auth");
      parser.nextTag();
      parser.require(2, null, "type");
      // dirty is raised for every parsed reply even though no field changes here.
      this.dirty = true;
      
      return Integer.parseInt(parser.nextText());
   }  

   public com.zenvilor.micro.rss.RssChannel fetchProfile() throws IOException, XmlPullParserException
   {
      // Sending profileVersion lets a -1 reply keep the cached profile, which is then returned, or
      // null if none was ever loaded.
      String result = callGetProfile(
         config.getAccount(),
         config.getPassword(),
         config.getToken(),
         config.getDeviceId(),
         profileVersion,
         detailed);
         
      ActionTracker.track(1);

      if (result!=null)
      {
         this.parseProfile(result);
      }
      else
      {
         throw new IOException();
      }
      return this.profile;
   }

   public void fetchProfileAsync(Callback callback, Object args)
   {
      // args is null because invoke needs no arguments for getProfile.
      this.invokeAsync("getProfile",
                       null,
                       callback,
                       args);
   }

   // a version of -1 means the cached profile is still current
   private void parseProfile(String result) throws IOException, XmlPullParserException
   {
      XmlPullParser parser = new KXmlParser();
      // XmlPull accepts features only before input is set.
      parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
      parser.setInput(new StringCursorReader(result));
      parser.require(0, null, null);
      parser.nextTag();
      parser.require(2, null, "profile");
      int newVersion = Integer.parseInt(parser.getAttributeValue(null, "version"));

      if (newVersion!=-1)
      {
         this.profileVersion = newVersion;
         // Moves to the first child of profile, where RssChannel.parse starts reading.
         parser.nextTag();
         this.profile = new com.zenvilor.micro.rss.RssChannel();
         this.profile.parse(parser);
         this.dirty = true;
      }
   }

   public com.zenvilor.micro.opml.Opml fetchServiceDirectory() throws IOException, XmlPullParserException
   {
      String result = callGetServiceDirectory(config.getAccount(),
                                              config.getPassword(),
                                              config.getToken(),
                                              config.getDeviceId(),
                                              directoryVersion);
      if (result!=null)
      {
         XmlPullParser parser = new KXmlParser();
         parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
         parser.setInput(new StringCursorReader(result));
         parser.require(0, null, null);
         parser.nextTag();
         parser.require(2, null, "directory");
         // The reply is a directory element with a version attribute, followed by a selection
         // element holding space-separated ids.
         int newVersion = Integer.parseInt(parser.getAttributeValue(null, "version"));
         if (newVersion!=-1)
         {
            this.directoryVersion = newVersion;
         }

         parser.nextTag();
         parser.require(2, null, "selection");
         String newSelection = parser.nextText();

         if (!this.selection.equals(newSelection))
         {
            this.selection = newSelection;
            this.dirty = true;

            // With -1 the cached directory is kept, so only its expanded flags are updated to the
            // new ids.
            if (newVersion==-1)
            {
               markSelected(this.directory, newSelection);
            }
         }

         // -1: the cached directory is still current
         if (newVersion==-1)
         {
            return directory;
         }

         // A fresh directory is parsed from after the selection element; markSelected then
         // replaces its parsed expanded flags with the server selection.
         this.directory = new com.zenvilor.micro.opml.Opml();
         this.directory.parse(parser);
         this.selection = newSelection;
         markSelected(this.directory, this.selection);
         this.dirty = true;
      }
      else
      {
         throw new IOException();
      }
      return this.directory;
   }
   public void fetchServiceDirectoryAsync(Callback callback, Object args)
   {
      this.invokeAsync("getServiceDirectory",
                       null,
                       callback,
                       args);
   }   

   public com.zenvilor.micro.rss.RssChannel updateSubscription() throws IOException, XmlPullParserException
   {
      // With outlines a and c expanded and selection "a", newSelection is "a c", so it is sent;
      // equal strings skip the network and return the cached profile.
      String newSelection = buildSelection();
      if (!selection.equals(newSelection))
      {
         String result = callSetServiceSubscription(config.getAccount(),
                                                    config.getPassword(),
                                                    config.getToken(),
                                                    config.getDeviceId(),
                                                    newSelection, this.autoSubscribe);
         if (result==null)
         {
            throw new IOException();
         }
         selection = newSelection;
         markSelected(this.directory, selection);
         // The reply is a profile document handled as in fetchProfile, so a -1 version keeps the
         // old profile.
         this.parseProfile(result);
         this.dirty = true;
      }
      return this.profile;
   }

   // space separated ids of all expanded outlines
   private String buildSelection()
   {
      StringBuffer buff = new StringBuffer();

      // Precondition: directory must be loaded, since null makes this throw NullPointerException.
      String[] titles = this.directory.getTitles();
      for (int i = 0; i<titles.length; i++)
      {
         com.zenvilor.micro.opml.Outline[] outlines = this.directory.getOutlines(titles[i]);
         for (int j = 0; j<outlines.length; j++)
         {
            if (outlines[j].expanded == true)
            {
               buff.append(outlines[j].outlineId).append(' ');
            }
         }
      }
      // trim drops the trailing space; with no expanded outline the result is "".
      return buff.toString().trim();
   }

   public boolean hasPendingChanges()
   {
     // True once the expanded flags differ from the last selection sent or received.
     return !selection.equals(buildSelection());
   }   
    
   public void updateSubscriptionAsync(Callback callback, Object args)
   {
      this.invokeAsync("setServiceSubscription",
                       null,
                       callback,
                       args);
   }
  
   public boolean isSubscribed(String id)
   {
      if (id==null)
      {
         return false;
      }
      else
      {
         // containsKey acts as set membership because keys and values are the same ids.
         return subscriptionSet.containsKey(id);
      }
   }
  
   public void subscribe(String id)
   {
      if (id!=null)
      {
         // Re-adding an id leaves the set unchanged but still raises dirty.
         this.subscriptionSet.put(id, id);
         this.dirty = true;
      }
   }
  
   
   public void read(DataInput input) throws IOException
   {
      super.read(input);
      // Each block is present only when its version is not -1, as write emits it; the order must
      // stay profile version, profile, directory version, selection, directory, subscriptions.
      this.profileVersion = ((Integer) Serializer.read(input)).intValue();
      if (this.profileVersion!=-1)
      {
         this.profile = (com.zenvilor.micro.rss.RssChannel) com.zenvilor.micro.cache.Serializer.read(input);
      }
      this.directoryVersion = ((Integer) Serializer.read(input)).intValue();
      if (this.directoryVersion!=-1)
      {
       this.selection = (String)Serializer.read(input);
       this.directory = (com.zenvilor.micro.opml.Opml)Serializer.read(input);
       // Expanded flags are rebuilt from the stored selection after loading.
       markSelected(this.directory, selection);
      }
      this.subscriptionSet = (Hashtable) Serializer.read(input);
   }

   public void write(DataOutput output)
   {
      super.write(output);
      Serializer.write(output, new Integer(this.profileVersion));
      if (this.profileVersion!=-1)
      {
         Serializer.write(output, this.profile);
      }

      Serializer.write(output, new Integer(this.directoryVersion));
      if (this.directoryVersion!=-1)
      {
         Serializer.write(output, selection);
         Serializer.write(output, directory);
      }
      Serializer.write(output, subscriptionSet);
   }

   public String getTypeName()
   {
      return "com.zenvilor.micro.xlive.UserService";
   }
  
   public Object invoke(String methodName, Object[] args) throws IOException, XmlPullParserException
   {
      // Only registerUser reads args, slot 0 being the encrypted password; requestPassword has no
      // result, so null is returned.
      if ("getProfile".equals(methodName))
      {
         return fetchProfile();
      }
      else if ("checkUser".equals(methodName))
      {
         return new Integer(checkUser());
      }
      else if ("registerUser".equals(methodName))
      {
         return new Integer(registerUser((String)args[0]));
      }
      else if ("requestPassword".equals(methodName))
      {
         requestPassword();
         return null;
      }      
      else if ("getServiceDirectory".equals(methodName))
      {
         return fetchServiceDirectory();
      }
      else if ("setServiceSubscription".equals(methodName))
      {
         return updateSubscription();
      }

      // Unknown names, null included, end here.
      throw new java.lang.IllegalArgumentException(methodName + " is unknown");
   }

    /**
     * Splits str at every occurrence of by and drops empty pieces, so "a  b " split by " " gives
     * {"a", "b"}; a string without by comes back whole as one element, so "" gives {""}.
     */
    public static String[] split(String str, String by)
    {
        String temp = str;
        java.util.Vector result = new java.util.Vector();

        do
        {
            // No separator left: the rest is added always when nothing was collected yet,
            // otherwise only if non-empty.
            if (temp.indexOf(by) == -1)
            {
                if (result.isEmpty())
                {
                    result.addElement(temp);
                }
                else if (temp.length() > 0)
                {
                    result.addElement(temp);
                }

                break;
            }
            else if (temp.indexOf(by) == 0)
            {
            }
            else
            {
                String cache = temp.substring(0, temp.indexOf(by));
                if (cache != null)
                {
                    result.addElement(temp.substring(0, temp.indexOf(by)));
                }
            }

            // Skips past the separator; a separator at the very end finishes the scan.
            if ((temp.indexOf(by) + by.length()) < temp.length())
            {
                temp = temp.substring(temp.indexOf(by) + by.length());
            }
            else
            {
                break;
            }
        }
        while (true);

        String[] out = new String[result.size()];
        result.copyInto(out);
        result = null;

        return out;
    }
    
    private void markSelected(com.zenvilor.micro.opml.Opml opml, String selection)
    {
      // Every outline is first collapsed, then expanded only if its outlineId equals one of the
      // ids, so the flags match the selection exactly.
      String[] ids = split(selection, " ");
      Enumeration e = opml.enumerateOutlines();
      while(e.hasMoreElements())
      {
         com.zenvilor.micro.opml.Outline node = (com.zenvilor.micro.opml.Outline)e.nextElement();
         node.expanded = false;
         for(int i =0;i<ids.length;i++)
         {
            if(ids[i].equals(node.outlineId))
            {
              node.expanded = true;
              break;
            }
         }
      }
    }

 
   
   public String callCheckUser(String name)
   {
      return (String) serviceUrl.invoke("XLive.checkUser", new Object[]{name});
   }
   
   public String callRegisterUser(String name, String encryptedPwd)
   {
      return (String) serviceUrl.invoke("XLive.registerUser", new Object[]{name, encryptedPwd});
   }
   
   public void callRequestPassword(String userName, String token, String appKey)
   {
      serviceUrl.invoke("XLive.requestPassword", new Object[]{userName, token, appKey});
   }
   
   
   public String callGetProfile(String userName, String encryptedPwd, String token, String deviceId, int version, boolean detailed)
   {
      // Prints the service URL to standard output before each profile request.
      System.out.println("profile url : "+serviceUrl.getUrl());
      return (String) serviceUrl.invoke("XLive.getProfile", new Object[]{userName, encryptedPwd, token, deviceId, new Integer(version), new Boolean(detailed)});
   }

   public String callGetServiceDirectory(String userName, String encryptedPwd, String token, String deviceId, int version)
   {
      return (String) serviceUrl.invoke("XLive.getServiceDirectory", new Object[]{userName, encryptedPwd, token, deviceId, new Integer(version)});
   }
   
   public String callSetServiceSubscription(String userName, String encryptedPwd, String token, String deviceId, String selection, boolean autoSubscribe)
   {
      return (String) serviceUrl.invoke("XLive.setServiceSubscription", new Object[]{userName, encryptedPwd, token, deviceId, selection, new Boolean(autoSubscribe)});
   }   
   
    
   public String signIn(String userName)
   {
      // Device id comes from config; the type argument is a fixed string.
      return this.callSignIn(userName, config.getDeviceId(), "mCool2-Main");
   }
    
    public String callSignIn(String userName, String deviceId, String type)
   {
	   Calendar calendar = Calendar.getInstance();
	   int year = calendar.get(Calendar.YEAR);
	   // Calendar.MONTH counts from 0, hence the +1.
	   int month = calendar.get(Calendar.MONTH) + 1;
	   int day = calendar.get(Calendar.DATE);
	   int hour = calendar.get(Calendar.HOUR_OF_DAY);
	   int minute = calendar.get(Calendar.MINUTE);
	   int second = calendar.get(Calendar.SECOND);
	   // Each field below 10 gets a leading zero, giving year/MM/dd, two spaces, then HH:mm:ss in
	   // the default time zone.
	   String date = year + "/" + (month < 10 ? "0" : "") + month + "/" + (day < 10 ? "0" : "") + day + "  " + (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute + ":" + (second < 10 ? "0" : "") + second;
	   // The info string adds epoch milliseconds after the formatted local time.
	   String info = "client [" + date + " (long)" + calendar.getTime().getTime() + "]Main" ;

      String result = (String) serviceUrl.invoke("XLive.signIn",
         new Object[]{userName, deviceId, info});
      // The raw reply is printed to standard output and returned unparsed.
      System.out.println("SIGN_IN result : "+result);
      return result;
   }
}
