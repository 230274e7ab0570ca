/*
 * Client for a remote lexicon service, whose search and lookup send positional argument arrays to
 * serviceUrl.invoke under "XLex." method names and return the string reply. The async variants
 * take account, password and device id from config and pass a short method name plus an argument
 * array to invokeAsync. invoke accepts those same names and arrays and casts each slot back into
 * the synchronous call. So each async array must keep the parameter order of the matching sync
 * method.
 */
package com.zenvilor.micro.network;

import com.zenvilor.micro.cache.Storable;

public class LexService extends BaseService implements Storable
{
   public LexService()
   {
      super("");
   }

   public LexService(String serviceUrl)
   {
      super(serviceUrl);
      // Only this constructor raises dirty; the no-argument one leaves it as BaseService set it.
      dirty = true;
   }

   public String search(String userName, String deviceId, 
      String keyword, String platform, int count, int bundleSize)
   {
      return (String) serviceUrl.invoke("XLex.search", 
         new Object[]{userName, deviceId, keyword, platform, new Integer(count), new Integer(bundleSize)});
   }
   public void searchAsync(String keyword, String platform, int count, int bundleSize, Callback callback, Object args)
   {
      // Slots 0 and 1 become userName and deviceId when invoke unpacks this array for search.
      this.invokeAsync("search", 
         new Object[]{config.getAccount(), config.getDeviceId(), keyword, platform, new Integer(count), new Integer(bundleSize)}, callback, args);
   }

   public void lookupAsync(String candidate, String platform, String type, boolean indexed,  boolean isSource, 
         Callback callback, Object args, boolean ignoreCase)
   {
      // Nine slots: invoke reads 0 to 5 as Strings and 6 to 8 as Booleans, so reordering them here
      // breaks those casts.
      this.invokeAsync("lookup", new Object[]
      {
         config.getAccount()
         , config.getPassword()
         , config.getDeviceId()
         , candidate, platform, type
         , indexed?new Boolean(true):new Boolean(false)
         , isSource?new Boolean(true):new Boolean(false)
         , ignoreCase?new Boolean(true):new Boolean(false)
      }, callback, args);
   }
   
   public String getTypeName()
   {
      return "com.zenvilor.micro.xlive.XLexService";
   }

   public Object invoke(String methodName, Object[] args)
   {
      if ("search".equals(methodName))
      {
         // Slots 4 and 5 must hold Integers, or the cast throws ClassCastException.
         return this.search((String)args[0], (String)args[1], (String)args[2], (String)args[3], ((Integer)args[4]).intValue(), ((Integer)args[5]).intValue());
      }
      else if ("lookup".equals(methodName))
      {
         return this.lookup(
            (String)args[0]
            , (String)args[1]
            , (String)args[2]
            , (String)args[3]
            , (String)args[4]
            , (String)args[5]
            , ((Boolean)args[6]).booleanValue()
            , ((Boolean)args[7]).booleanValue()
            , ((Boolean)args[8]).booleanValue());
      }
      // Any name other than search or lookup, null included, ends here.
      throw new RuntimeException(methodName + " is unknown");
   }
   
   public String lookup(String userName, String encryptedPwd, String deviceId, 
      String keyword, String platform, String type, boolean indexed, boolean isSource, boolean ignoreCase)
   {
      return (String) serviceUrl.invoke("XLex.lookup", 
         new Object[]{userName, encryptedPwd, deviceId, keyword, platform, type, 
            indexed?new Boolean(true):new Boolean(false),
            isSource?new Boolean(true):new Boolean(false),
            ignoreCase?new Boolean(true):new Boolean(false)});
   }
}
