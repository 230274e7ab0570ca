/*
 * Synchronizes handset contacts with a remote PIM service through serviceUrl.invoke. fetchVersion
 * reads the server's version and date from a PIM element and raises dirty when either changed.
 * uploadContacts opens a batch and sends contacts as vCard 2.1 XML in blocks of the size the
 * server chose, then commits and refreshes the version. downloadContacts asks for a contact count
 * and block size, then pages through the batches, handing each PIM element to parseContacts, which
 * imports the vCards into the given list. version and date are persisted by write and read after
 * the base class state, and failures, checked ones included, leave through sneakyThrow with their
 * original type.
 */
package com.zenvilor.micro.network;

import com.zenvilor.micro.cache.Serializer;
import com.zenvilor.micro.cache.Storable;
import com.zenvilor.micro.cache.StringCursorReader;
import com.zenvilor.micro.cache.VCardCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PimService extends BaseService implements Storable
{
   /**
    * Stays -1 until fetchVersion or read sets it.
    */
   private int version = -1;
   private Date date;

   public PimService()
   {
      super("");
   }

   public PimService(String serviceUrl)
   {
      super(serviceUrl);
      // Epoch zero, so the first fetchVersion sees a differing date unless the server also reports
      // zero.
      this.date = new Date(0);
      this.dirty = true;
   }

   public int fetchVersion() throws IOException, XmlPullParserException
   {
      String result = queryVersion(config.getAccount(),
                                   config.getPassword());

      // A null reply becomes an IOException with no message.
      if (result==null)
      {
         throw new IOException();
      }

      KXmlParser parser = new KXmlParser();
      parser.setInput(new StringCursorReader(result));
      // 0 and 2 are XmlPullParser START_DOCUMENT and START_TAG: the reply must open with a PIM
      // element carrying version and date, the date in epoch milliseconds.
      parser.require(0, null, null);
      parser.nextTag();
      parser.require(2, null, "PIM");
      // A missing or non-numeric attribute makes parseInt or parseLong throw
      // NumberFormatException.
      int newVersion = Integer.parseInt(parser.getAttributeValue(null, "version"));
      long dateLong = Long.parseLong(parser.getAttributeValue(null, "date"));
      Date newDate = new Date(dateLong);

      // Either field differing, say version 7 against a cached 6, replaces both and raises dirty;
      // an unchanged reply leaves dirty as it was.
      if (newVersion != version 
          || newDate.getTime()!=date.getTime())
      {
         version = newVersion;
         this.date = newDate;
         this.dirty = true;
      }

      return version;
   }

   public int getVersion()
   {
      return version;
   }
   
   public Date getDate()
   {
      return this.date;
   }


   public void uploadContacts(Vector contacts)
   {
      // The server picks the block size; a size of zero makes the batch count division throw
      // ArithmeticException before the try block is reached.
      int blockSize = startBatchUpload(config.getAccount(),
                                       config.getPassword(),
                                       config.getDeviceId());

      int loopCount = 0;
      int startIndex = 0;
      int currentSize = 0;

      // number of batches needed to send all contacts
      int loop = contacts.size()/blockSize
                 + (contacts.size()%blockSize>0 ? 1 : 0);


      try
      {
             // For 25 contacts and a block size of 10, loop is 2 + 1 = 3 batches of 10, 10 and 5;
             // an empty vector sends no batch but still commits.
             for (loopCount = 0; loopCount<loop; loopCount++)
             {   
                Vector tempContactBlock = new Vector();
                for (int i = 0; i < blockSize; i++)
                {
                   int index = startIndex+i;
                   // Ends the last, shorter block once the vector runs out.
                   if (index>=contacts.size())
                   {
                      break;
                   }
                   tempContactBlock.addElement(contacts.elementAt(index));
                   currentSize ++;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                XmlSerializer writer = new KXmlSerializer();
                // Text is written as UTF-8 and decoded with UTF-8 below, so the upload string is
                // the serializer output unchanged; the flush pushes buffered text into out before
                // toByteArray reads it.
                writer.setOutput(new OutputStreamWriter(out, "UTF-8"));
                // false selects VCardCodec rather than the platform PIM encoder.
                this.writeContacts(tempContactBlock, writer, false);
                writer.flush();
                String tempVCardData = new String(out.toByteArray(), "UTF-8");
                
                boolean ret = batchUpload(config.getAccount(),
                                          config.getPassword(),
                                          config.getDeviceId(),
                                          tempVCardData);
                // A false reply aborts the whole upload: no later block is sent, commit is
                // skipped, and the exception reaches the caller through sneakyThrow.
                if (!ret)
                {
                   throw new Exception("Batch upload failed [startIndex:"+startIndex+", loop : "+loop);
                }
                else
                {
                   // Advanced only after a block succeeds.
                   startIndex += blockSize;
                }
                // Dropping the block's buffers before System.gc lets their memory be reclaimed
                // ahead of the next block.
                tempVCardData = null;
                tempContactBlock = null;
                out = null;
                System.gc();
             }
             
             // The commit result stays in version only briefly: fetchVersion right after replaces
             // it with the server's reported version and date.
             version = commitBatchUpload(config.getAccount(),
                                               config.getPassword(),
                                               config.getDeviceId(),
                                               config.getToken());
             fetchVersion();
             this.dirty = true;
      }
      catch (Throwable e)
      {
         // The throw keyword only satisfies the compiler; sneakyThrow itself raises e with its
         // original type.
         throw sneakyThrow(e);
      }
   }
   
   public Contact[] downloadContacts(ContactList contactList, boolean isSyncML, String dataFormat)
   {
      // contacts are only imported into the list; the returned array stays empty
      Contact[] result = new Contact[0];
      
      try
      {
         // Slot 0 is the modified contact count and slot 1 the block size, as parsed by
         // startBatchDownload.
         int[] modifiedContacts = startBatchDownload(config.getAccount(),
                                                  config.getPassword(),
                                                  config.getDeviceId());

         int total = modifiedContacts[0];
         int blockSize = modifiedContacts[1];


         // With 42 contacts and blocks of 10, this gives 4 + 1 = 5 requests at startIndex 0, 10,
         // 20, 30 and 40; a count of 0 sends none, and a block size of 0 throws
         // ArithmeticException.
         int loop = total/blockSize
                    + (total%blockSize>0 ? 1 : 0);
         int loopCount = 0;
         int startIndex = 0;
         
         XmlPullParser reader = new KXmlParser();
         for (loopCount = 0; loopCount<loop; loopCount++)
         {
            // -1 fills the contactCount parameter; paging depends only on startIndex and
            // blockSize.
            String batchDown = batchDownload(config.getAccount(),
                                             config.getPassword(),
                                             -1,
                                             config.getToken(),
                                             config.getDeviceId(),
                                             dataFormat,
                                             startIndex,
                                             blockSize);
            startIndex += blockSize;
            if (batchDown==null)
            {
               throw new IOException();
            }
            // setInput resets the one shared parser for each batch.
            reader.setInput(new StringCursorReader(batchDown));
            reader.require(0, null, null);
            boolean done = false;
            int type = 0;
   
            // Event numbers follow XmlPullParser: 1 (END_DOCUMENT) stops, 2 (START_TAG) on PIM
            // hands the parser to parseContacts, 3 (END_TAG) on PIM stops, and all other events
            // are skipped.
            do
            {
               type = reader.next();
               switch (type)
               {
                     case 1:
                        done = true;
                        break;
                     case 2:
                        if ("PIM".equals(reader.getName()))
                        {
                           // Contacts end up in contactList; the array parseContacts returns is
                           // not kept.
                           parseContacts(reader, contactList, isSyncML, dataFormat);
                        }
                        break;
                     case 3:
                        if ("PIM".equals(reader.getName()))
                        {
                           done = true;
                        }
                        break;
               }
            }
            while (!done);
            System.gc();
         }
      }
      catch (Throwable e)
      {
         throw sneakyThrow(e);
      }
      return result;
   }

   /**
    * Emits an addressBook element tagged VCARD/2.1 holding one vcard element per contact, each
    * wrapping the contact's vCard text in a CDATA section. The caller owns the surrounding
    * document and must flush the serializer; every element of contacts must be a Contact or the
    * cast throws.
    */
   public void writeContacts(Vector contacts, XmlSerializer writer, boolean isSyncML)
   {
      try
      {
         writer.startTag(null, "addressBook");
         writer.attribute(null, "dataformat", "VCARD/2.1");

         for (int i = 0, size = contacts.size(); i<size; i++)
         {
            Contact contact = (Contact) contacts.elementAt(i);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            if (isSyncML)
            {
               // isSyncML picks the platform PIM encoder; otherwise VCardCodec writes the same
               // format and encoding.
               PIM.getInstance().toSerialFormat(contact, out, "UTF-8", "VCARD/2.1");
            }
            else
            {
               VCardCodec.exportVCard(contact, out, "UTF-8",
                                      "VCARD/2.1");
            }

            writer.startTag(null, "vcard");
            // Decoded with the UTF-8 it was written in; CDATA carries the vCard text without XML
            // escaping.
            writer.cdsect(new String(out.toByteArray(), "UTF-8"));
            writer.endTag(null, "vcard");
         }

         writer.endTag(null, "addressBook");
      }
      catch (Throwable e)
      {
         throw sneakyThrow(e);
      }
   }

   public Contact[] parseContacts(XmlPullParser reader, ContactList contactList, boolean isSyncML, String defaultDataFormat)
         throws PIMException, XmlPullParserException, IOException
   {
      String dataFormat = defaultDataFormat ;
      Contact[] result = null;
      
      // Only the format argument chooses the parser; anything other than the two known formats is
      // rejected with PIMException.
      if ("VCARD/2.1".equals(dataFormat))
      {
         result = parseVCardContacts(reader, contactList, isSyncML);
      }
      else if ("VCARDXEP/0054".equals(dataFormat))
      {
         result = parseAddressBook(reader, contactList);
      }
      else
      {
         throw sneakyThrow(new PIMException("Unsupported VCard format: "+dataFormat));
      }
      return result;
   }

   /**
    * Reads vcard elements from the parser's current position up to the end of addressBook or of
    * the document, parses each one through the platform PIM, and returns the contacts in input
    * order.
    */
   public Contact[] parseVCardContacts(XmlPullParser reader, ContactList contactList, boolean isSyncML)
      {
         try
         {
            Vector imported = new Vector();
            boolean done = false;
            int type = 0;
            
            do
            {
               type = reader.next();
               switch (type)
               {
                     case 1:
                        done = true;
                        break;
                     case 2:
                        // vCard payload is expected in a CDATA section
                        if ("vcard".equals(reader.getName()) && reader.nextToken()==5)
                        {
                           // nextToken returning 5 (CDSECT) means the vcard starts with a CDATA
                           // section; a vcard whose first token is plain text or whitespace is
                           // passed over.
                           String data = reader.getText();
                           if (isSyncML)
                           {
                              StringBuffer rawdata = new StringBuffer();
                              for (int i = 0; i<data.length(); i++)
                              {
                                 rawdata.append(data.charAt(i));
                              }
                              data = rawdata.toString();
                           }
                           // Re-encoded in UTF-8 to match the encoding passed to fromSerialFormat.
                           ByteArrayInputStream is = new ByteArrayInputStream(data.getBytes("UTF-8"));
                           
                           PIMItem[] pimItems = PIM.getInstance().fromSerialFormat(is, "UTF-8");
                           
                           // Only the first item of each vCard is kept; an empty item array makes
                           // this index throw.
                           imported.addElement(pimItems[0]);

                           if (contactList!=null)
                           {
                              // With a list, the list's imported contact replaces the parsed item
                              // in the slot just added; with null, the unattached parsed items are
                              // returned.
                              imported.setElementAt(contactList.importContact((Contact) pimItems[0]), imported.size()-1);
                           }
                        }
                        break;
                     case 3:
                        // Stopping at the addressBook end tag leaves the parser where the caller's
                        // scan can go on to the PIM end tag.
                        if ("addressBook".equals(reader.getName()))
                        {
                           done = true;
                        }
                        break;
               }
            }
            while (!done);

            Contact[] result = new Contact[imported.size()];
            imported.copyInto(result);
            return result;
         }
         catch (Throwable ex)
         {
            throw sneakyThrow(ex);
         }
      }

   public Contact[] parseAddressBook(XmlPullParser reader, ContactList contactList)
         throws PIMException, XmlPullParserException, IOException
   {
      // Stays null unless an addressBook start tag is met; the result comes from
      // VCardCodec.importVCards at that tag, and the scan then runs to an addressBook end tag or
      // the end of the document.
      Contact[] contacts = null;
      boolean done = false;
      int type = 0;
      do
      {
         type = reader.next();
         switch (type)
         {
               case 1:
                  done = true;
                  break;
               case 2:
                  if ("addressBook".equals(reader.getName()))
                  {
                     contacts = VCardCodec.importVCards(reader, contactList);
                  }
                  break;
               case 3:
                  if ("addressBook".equals(reader.getName()))
                  {
                     done = true;
                  }
                  break;
         }
      }
      while (!done);
      return contacts;
   }
      
   public void read(DataInput input) throws IOException
   {
      // Fields follow the base state in the order write emits them: version as an Integer, then
      // the date.
      super.read(input);
      version = ((Integer) Serializer.read(input)).intValue();
      date = (Date)Serializer.read(input);
   }

   public void write(DataOutput output)
   {
      super.write(output);
      // Reordering these writes breaks read.
      Serializer.write(output, new Integer(version));
      Serializer.write(output, date);
   }

   public String getTypeName()
   {
      return "com.zenvilor.micro.xlive.PIMServie";
   }
   
   public Object invoke(String methodName, Object[] args)
   {
      // Every method name is rejected.
      throw new RuntimeException("Not supported yet.");
   }
   
   public String queryVersion(String userName, String encryptedPwd)
   {
      return (String)serviceUrl.invoke("PIM.getVersion", new Object[]{userName, encryptedPwd});
   }
   
   public int startBatchUpload(String userName, String encryptedPwd, String deviceId)
   {
      // The reply must be an Integer, or the cast throws ClassCastException.
      return ((Integer)serviceUrl.invoke("PIM.batchUploadStart", new Object[]{userName, encryptedPwd, deviceId})).intValue();
   }
   
   public boolean batchUpload(String userName, String encryptedPwd, String deviceId, String vCardData)
   {
      return ((Boolean)serviceUrl.invoke("PIM.batchUpload", new Object[]{userName, encryptedPwd, deviceId, vCardData})).booleanValue();
   }
   
   public int commitBatchUpload(String userName, String encryptedPwd, String deviceId, String token)
   {
      return ((Integer)serviceUrl.invoke("PIM.batchUploadCommit", new Object[]{userName, encryptedPwd, deviceId, token})).intValue();
   }

   // the server answers "<modified contact count>,<batch size>"
   public int[] startBatchDownload(String userName, String encryptedPwd, String deviceId)
   {
      String batchSizeAndModifiedContactCount = (String)serviceUrl.invoke("PIM.batchDownloadStart", new Object[]{userName, encryptedPwd, deviceId});
      // A reply of "42,10" yields {42, 10}; without a comma indexOf gives -1 and substring(0, -1)
      // throws StringIndexOutOfBoundsException.
      int contact = Integer.parseInt(batchSizeAndModifiedContactCount.substring(0, batchSizeAndModifiedContactCount.indexOf(",")));
      int batch = Integer.parseInt(batchSizeAndModifiedContactCount.substring(batchSizeAndModifiedContactCount.indexOf(",")+1));
      return new int[]{contact, batch};
   }   
   
   public String batchDownload(String userName, 
                              String encryptedPwd,
                              int contactCount, 
                              String token,
                              String deviceId, 
                              String dataformat,
                              int startIndex,
                              int sizePerCall)
   {
      // The array order is the order the server receives the arguments; ints are boxed to fit the
      // Object array.
      return (String)serviceUrl.invoke("PIM.batchDownload", new Object[]{userName, encryptedPwd, new Integer(contactCount), token, deviceId, dataformat, new Integer(startIndex), new Integer(sizePerCall)});
   }
   
   // rethrows any throwable unchanged, checked ones included
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      // The cast to T is erased at runtime, so nothing is checked and the original throwable
      // propagates; callers write throw sneakyThrow(e) so the compiler sees a RuntimeException
      // being thrown.
      throw (T) thrown;
   }
}
