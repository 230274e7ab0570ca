/*
 * Tracks a trial usage count and a per-device activation key, keeping both in record stores. A
 * device id comes from a system property cut down to its digits. If that fails, a stored or newly
 * generated 15-digit string is used, and the expected key is a six-character hash of that id. The
 * constructor loads the count and the id, then rechecks any stored key, so activation survives
 * restarts. showCodeForm shows a numeric entry field, and commandAction checks the entered code
 * and saves it when it matches. Every save goes through saveRecord, which on failure shows an
 * alert and shuts the application down after five seconds.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ActivationScreen implements CommandListener {
   /**
    * Thirty-two characters, so any 5-bit value from encodeKey indexes it directly.
    */
   private static final char[] encodeTable = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();
   /**
    * Also 32 entries, indexed by the low five bits of each hashDeviceId sum.
    */
   private static final char[] hashTable = "73915026848163275904512638470915".toCharArray();
   /**
    * Eight entries, picked by (shift + i) & 7; every entry is below 32, so XOR with a 5-bit value
    * stays a valid encodeTable index.
    */
   private static final char[] xorMask = {5, 19, 2, 27, 11, 30, 8, 22};
   public Display display;
   public EngDict dictionary;
   public Form form = null;
   public TextField codeField;
   public Command okCommand;
   public Command cancelCommand;
   /**
    * Set only when checkActivationKey accepts and saves a key; non-null means activated.
    */
   public String activationKey = null;
   /**
    * Digits only; filled by getDeviceId and null only when every source failed.
    */
   String deviceId = null;
   /**
    * -1 means not yet loaded; getUsageCount replaces it with the stored count or zero.
    */
   private int usageCount = -1;
   /**
    * Created on the first showReminder and reused afterwards.
    */
   private Alert alert = null;

   public ActivationScreen(EngDict dictionary, Display display) {
      this.dictionary = dictionary;
      this.display = display;
      this.okCommand = new Command(dictionary.strings[59], 1, 1);
      this.cancelCommand = new Command(dictionary.strings[20], 1, 2);
      // Holds at most 20 characters, digits only.
      this.codeField = new TextField(dictionary.strings[60], "", 20, TextField.NUMERIC);
      // Count and id are fetched before the stored key is checked, since checkActivationKey
      // rejects every key while deviceId is null.
      this.getUsageCount();
      this.getDeviceId();
      // A stored key is rehashed against the current id, so a key for another id is not accepted;
      // on a match it is written back.
      String storedKey = readRecord("cjtdkey");
      if(storedKey != null) {
         this.checkActivationKey(storedKey);
      }

   }

   /**
    * Adds one use and persists it, returning the save result; returns false without counting while
    * the count is negative.
    */
   public final boolean incrementUsage() {
      if(this.usageCount >= 0) {
         ++this.usageCount;
         return saveRecord(String.valueOf(this.usageCount), "cjtdusage");
      } else {
         return false;
      }
   }

   public final int getUsageCount() {
      if(this.usageCount < 0) {
         String stored = readRecord("cjtdusage");
         if(stored != null) {
            this.usageCount = Integer.parseInt(stored);
         }

         // Covers both a missing record and a stored negative value: the count restarts at 0 and
         // is written back so later reads find it.
         if(this.usageCount < 0) {
            this.usageCount = 0;
            saveRecord(String.valueOf(0), "cjtdusage");
         }
      }

      return this.usageCount;
   }

   public final boolean isTrialExpired() {
      int count;
      if((count = this.getUsageCount()) >= 0) {
         // Sixty uses is the limit: a count of 59 still passes, 60 expires.
         if(count >= 60) {
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   public final boolean checkActivationKey(String key) {
      // A null key asks only whether activation already happened.
      if(key == null) {
         if(this.activationKey != null) {
            return true;
         } else {
            return false;
         }
      } else if(this.deviceId == null) {
         return false;
      } else {
         char[] idChars = this.deviceId.toCharArray();
         char[] expected = new char[6];
         // Only an exact match with the hash that also saves successfully marks the screen
         // activated.
         hashDeviceId(idChars, expected);
         if(key.compareTo(String.valueOf(expected)) == 0 && saveRecord(key, "cjtdkey")) {
            this.activationKey = key;
            return true;
         } else {
            return false;
         }
      }
   }

   public final boolean saveRecord(String value, String storeName) {
      try {
         byte[] bytes = value.getBytes();
         RecordStore store;
         // Opening with create set makes the store if missing; all existing records are then
         // deleted so it holds exactly the new value.
         RecordEnumeration records = (store = RecordStore.openRecordStore(storeName, true)).enumerateRecords(null, null, false);

         while(records.hasNextElement()) {
            store.deleteRecord(records.nextRecordId());
         }

         store.addRecord(bytes, 0, bytes.length);
         store.closeRecordStore();
         return true;
      } catch(Exception e) {
         // Any failure, including opening the store, shows an alert whose timeout of -2 keeps it
         // up until dismissed.
         Alert errorAlert;
         (errorAlert = new Alert(this.dictionary.strings[0], this.dictionary.strings[63], null, AlertType.ALARM)).setTimeout(-2);
         this.display.setCurrent(errorAlert);
         // saving failed: close the application after a short delay
         (new Thread(new Runnable() {
            public final void run() {
               try {
                  Thread.sleep(5000L);
               } catch (Exception e) {
               }

               ActivationScreen.this.dictionary.destroyApp(true);
               ActivationScreen.this.dictionary.notifyDestroyed();
            }
         })).start();
         return false;
      }
   }

   /**
    * Returns the first record the enumeration yields as a string, or null when the store is
    * missing, empty or unreadable; it never creates the store.
    */
   public static String readRecord(String storeName) {
      try {
         RecordStore store;
         RecordEnumeration records;
         if((records = (store = RecordStore.openRecordStore(storeName, false)).enumerateRecords(null, null, false)).numRecords() <= 0) {
            return null;
         } else {
            byte[] data = records.nextRecord();
            store.closeRecordStore();
            return new String(data);
         }
      } catch(Exception e) {
         return null;
      }
   }

   public final String formatDeviceId(boolean grouped) {
      if(this.deviceId == null) {
         return null;
      } else {
         char[] idChars = this.deviceId.toCharArray();
         char[] code = new char[256];
         int length;
         // encodeKey returns -1 unless the id has 15 or 17 characters, and null is then returned.
         if((length = encodeKey(idChars, code)) > 0) {
            if(grouped) {
               StringBuffer buffer = new StringBuffer();
               // For the 12-character code, groups = 12 / 4 - 1 = 2: two 4-character chunks each
               // followed by a dash, then a final chunk of 12 - 8 = 4, as XXXX-XXXX-XXXX. The -1
               // for exact multiples avoids a trailing dash.
               int groups = length / 4 + (length % 4 == 0?-1:0);
               int group;
               for(group = 0; group < groups; ++group) {
                  buffer.append(code, 4 * group, 4);
                  buffer.append("-");
               }

               buffer.append(code, 4 * group, length - groups * 4);
               return buffer.toString();
            } else {
               return String.valueOf(code, 0, length);
            }
         } else {
            return null;
         }
      }
   }

   public final void showReminder(int kind) {
      if(this.alert == null) {
         this.alert = new Alert(this.dictionary.strings[0], "", null, AlertType.ALARM);
         this.alert.setTimeout(5000);
      }

      String message;
      // Kind 0 selects one message; any other value selects the second.
      if(kind == 0) {
         message = this.dictionary.strings[67];
      } else {
         message = this.dictionary.strings[71];
      }

      this.alert.setString(message);
      this.display.setCurrent(this.alert);
   }

   public final void showCodeForm() {
      // Makes sure the usage count is loaded before the form appears.
      this.getUsageCount();
      // The form is reused; deleteAll clears the previous field before it is appended again.
      if(this.form != null) {
         this.form.deleteAll();
      } else {
         this.form = new Form(this.dictionary.strings[0]);
      }

      this.form.append(this.codeField);
      this.form.addCommand(this.okCommand);
      this.form.addCommand(this.cancelCommand);
      this.form.setCommandListener(this);
      this.display.setCurrent(this.form);
      this.display.setCurrentItem(this.codeField);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         String message;
         if(this.checkActivationKey(this.codeField.getString())) {
            message = this.dictionary.strings[61];
            // After activation two commands are taken off the main canvas.
            this.dictionary.engine.mainCanvas.removeCommand(this.dictionary.engine.resetCommand);
            this.dictionary.engine.mainCanvas.removeCommand(this.dictionary.engine.extraCommand);
         } else {
            message = this.dictionary.strings[62];
         }

         Form resultForm;
         (resultForm = new Form(this.dictionary.strings[0])).append(message);
         // The result form carries only the cancel command, which leads back to the engine's
         // current screen.
         resultForm.addCommand(this.cancelCommand);
         resultForm.setCommandListener(this);
         this.display.setCurrent(resultForm);
      } else if(command == this.cancelCommand) {
         this.display.setCurrent(this.dictionary.engine.getCurrentScreen());
      }

   }

   private String getDeviceId() {
      if(this.deviceId == null) {
         this.deviceId = System.getProperty("com.sonyericsson.imei");
         if(this.deviceId != null) {
            // keep only the digits of the reported id
            StringBuffer digits;
            // Scanning from the end keeps deleteCharAt from shifting characters not yet checked.
            int index = (digits = new StringBuffer(this.deviceId)).length() - 1;

            while(index >= 0) {
               if(!Character.isDigit(digits.charAt(index))) {
                  digits.deleteCharAt(index);
               }

               --index;
            }

            int length = digits.length();
            // Only 15 or 17 digits are accepted; 17 digits are cut to the first 15, so a kept id
            // always has 15 digits.
            this.deviceId = length != 15 && length != 17?null:digits.toString();
            if(length == 17) {
               this.deviceId = this.deviceId.substring(0, 15);
            }
         }

         // Fallback order: readSystemId, then a stored or generated id.
         if(this.deviceId == null) {
            this.deviceId = readSystemId();
            if(this.deviceId == null) {
               this.deviceId = this.generateDeviceId();
            }
         }
      }

      return this.deviceId;
   }

   private static String readSystemId() {
      return null;
   }

   private String generateDeviceId() {
      if(this.deviceId == null) {
         String id;
         // A stored id is reused so the key stays valid across runs; otherwise 15 random digits
         // seeded by the clock are created and saved.
         if((id = readRecord("cjtdid")) == null || !isPresent(id)) {
            Random random = new Random(System.currentTimeMillis());
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; i < 15; ++i) {
               buffer.append(String.valueOf(random.nextInt(10)));
            }

            id = buffer.toString();
            // If saving fails the id stays null; saveRecord has then already scheduled shutdown.
            if(!saveRecord(id, "cjtdid")) {
               id = null;
            }
         }

         this.deviceId = id;
      }

      return this.deviceId;
   }

   private static boolean isPresent(String value) {
      if(value == null) {
         return false;
      } else {
         return true;
      }
   }

   private static int encodeKey(char[] id, char[] out) {
      int length;
      if(id != null && out != null && ((length = id.length) == 15 || length == 17)) {
         out[0] = 0;
         int sum = 0;

         // The weighted sum stops early at a zero character; its low three bits become the shift
         // that selects mask entries.
         for(int i = 0; i < length && id[i] != 0; ++i) {
            sum += id[i] * (i + 1);
         }

         int shift = sum & 7;
         int pos = 0;

         // each group of three digits becomes two table characters
         int i;
         for(i = 0; i < 15; i += 3) {
            // E.g. digits 123 at i = 0 give 0 + 123 = 123; the high five bits (123 >> 5 = 3) and
            // low five bits (123 & 31 = 27) are each XORed with the mask entry and mapped through
            // encodeTable. The largest value, 12 + 999 = 1011, still fits in ten bits.
            int value = i + ((id[i] - 48) * 100 + (id[i + 1] - 48) * 10 + (id[i + 2] - 48)) & 1023;
            out[pos++] = encodeTable[value >> 5 ^ xorMask[shift + i & 7]];
            out[pos++] = encodeTable[value & 31 ^ xorMask[shift + i & 7]];
         }

         int tail;
         if(length == 17) {
            // For 17 digits the two extra digits form the tail; 15-digit ids use 127.
            tail = (id[i] - 48) * 10 + (id[i + 1] - 48) & 127;
         } else {
            tail = 127;
         }

         // The final pair packs the tail above the three shift bits; e.g. tail 127 and shift 5
         // give 1021, whose high bits 31 are masked and low bits 29 are not. Five groups plus this
         // pair make 12 characters.
         int last = (tail << 3) + shift;
         out[pos++] = encodeTable[last >> 5 ^ xorMask[shift + i & 7]];
         out[pos++] = encodeTable[last & 31];
         // A zero terminator follows, but the returned length 12 excludes it.
         out[pos] = 0;
         return pos;
      } else {
         return -1;
      }
   }

   private static void hashDeviceId(char[] id, char[] out) {
      int[] sums = new int[6];
      if(id != null && out != null) {
         for(int i = 0; i < 6; ++i) {
            // Each slot starts from a different seed: 11, 28, 45, 62, 79, 96.
            sums[i] = i * 17 + 11;
         }

         for(int i = 0; i < id.length; ++i) {
            for(int j = 0; j < 6; ++j) {
               // Each character adds its code times a weight that depends on position and slot;
               // e.g. a first character '3' (code 51) adds 51 × 19 = 969 to slot 0 and 51 × 32 =
               // 1632 to slot 1.
               sums[j] += id[i] * (i * 3 + j * 13 + 19);
            }
         }

         for(int i = 0; i < 6; ++i) {
            // Only the low five bits of each sum pick the output character, so even an overflowed
            // negative sum gives an index from 0 to 31.
            out[i] = hashTable[sums[i] & 31];
         }

      }
   }
}
