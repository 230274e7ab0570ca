/*
 * Shows the device's contacts in one tab and backup controls in a second tab, and runs the slow
 * contact work on a background thread. The run method switches on mode. Mode 0 reloads contacts
 * from the PIM contact list, mode 1 empties the local list and downloads contacts from the
 * controller's PIM service, and mode 2 uploads the loaded contacts to that service. Loaded
 * contacts are kept in three parallel vectors. The list view reads them through getItemData, and
 * onCommand reads them by selected index. refreshTab rebuilds the items of the selected tab, and
 * lastStatus and lastBackupDate, set after each run, decide what the backup tab shows.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.geom.Rect;
import com.zenvilor.micro.ui.AnimatedSprite;
import com.zenvilor.micro.ui.AppHost;
import com.zenvilor.micro.ui.ChoiceBase;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.ChoiceScreen;
import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.ImageCarousel;
import com.zenvilor.micro.ui.ItemList;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ItemListener;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.ResultCallback;
import com.zenvilor.micro.ui.SmileyTextBox;
import com.zenvilor.micro.ui.Transition;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMItem;

public class ContactBackupScreen extends ItemListScreen implements ResultCallback, CommandHandler, ItemListener, Runnable {
    private MainController controller;
    private Command selectCommand;
    /**
     * Chooses each contact's subtitle in loadContacts. The value 1, set in the constructor, shows
     * the first phone number and falls back to the first email; any other value leaves the
     * subtitle empty.
     */
    private int fieldMode;
    /**
     * Parallel to labels and subtitles: index i in all three describes the same contact, and
     * sortEntries swaps them together to keep it so.
     */
    private Vector contacts;
    private Vector labels;
    private Vector subtitles;
    private ContactList contactList;
    private ItemList contactView;
    private SmileyTextBox infoLabel;
    private ImageCarousel tabStrip;
    private ChoiceScreen resultForm;
    private Command callCommand;
    private Command backupCommand;
    private Command restoreCommand;
    private AnimatedSprite restoreButton;
    private AnimatedSprite deleteButton;
    /**
     * Cleared by the OK command so that a loadContacts already running on the background thread
     * stops at its next item.
     */
    private boolean running;
    /**
     * Selects the job run performs: 0 loads, 1 deletes local contacts and downloads, 2 uploads. It
     * is set just before each thread starts.
     */
    private int mode;
    /**
     * Version reported by the PIM service after a run. It stays -1 until one completes, which
     * makes the backup tab and the restore prompt show their no-version text.
     */
    private int lastStatus;
    private Date lastBackupDate;
    /**
     * Tab index last built by refreshTab; -1 forces the next refreshTab to rebuild even when the
     * selected index has not changed.
     */
    int lastTab;

    public ContactBackupScreen() {
        super("");
        this.selectCommand = ChoiceBase.selectCommand;
        this.lastStatus = -1;
        this.fieldMode = 1;
        this.controller = MainController.getInstance();
        setCommandHandler(this);
        this.addCommand(this.controller.okCommand);
        // Restore and backup both get Command.OK type, which onCommand tests for before telling
        // them apart by identity.
        this.restoreCommand = new Command(this.controller.getString(6), Command.OK, 0);
        this.backupCommand = new Command(this.controller.getString(70), Command.OK, 0);
        this.callCommand = new Command(this.controller.getString(8), Command.SCREEN, 0);
    }

    private ContactList getContactList() throws PIMException {
        if (this.contactList == null) {
            // In JSR 75, 1 is PIM.CONTACT_LIST and 3 is PIM.READ_WRITE. Write access is needed
            // because exportContacts removes contacts and downloads new ones into this list.
            this.contactList = (ContactList)PIM.getInstance().openPIMList(1, 3);
        }
        return this.contactList;
    }

    /**
     * Builds the current tab at once, then loads contacts on a new thread in mode 0. running must
     * be true before the thread starts, or loadContacts stops at its first item.
     */
    public void deleteSelected() {
        AppHost.getInstance(null).showBusy("");
        this.refreshTab();
        this.running = true;
        this.mode = 0;
        new Thread(this).start();
    }

    /**
     * Drops the loaded contacts and closes the PIM list. getContactList reopens it lazily, and a
     * failing close is ignored because the reference is discarded anyway.
     */
    public void blurSelected() {
        this.contacts = null;
        this.labels = null;
        this.subtitles = null;
        if (this.contactList != null) {
            try {
                this.contactList.close();
            }
            catch (Exception ex) {}
        }
        this.contactList = null;
    }

    public void destroy() {
        super.destroy();
        this.controller = null;
    }

    public void onCommand(final Command command, final ListItem listItem) {
        // Clearing running stops a background load before the screen is popped. The error dialog
        // shown by run also routes its OK command here.
        if (command == this.controller.okCommand) {
            this.running = false;
            this.controller.popScreen();
        }
        else if (command == this.callCommand) {
            final ItemList contactListView = this.getContactListView();
            // The view's selected index maps straight into contacts because the view's rows come
            // from the same parallel vectors.
            final Contact contact = (Contact)this.contacts.elementAt(contactListView.getSelectedIndex());
            try {
                final String phoneNumber = this.getPhoneNumber(contact);
                // A missing or blank number is turned into a PIMException so it reaches the catch
                // below, which shows message 149 instead of dialing.
                if (phoneNumber == null || phoneNumber.trim().length() == 0) {
                    throw new PIMException();
                }
                this.controller.openUrl("tel:" + phoneNumber, null, MainController.MODE_ALTERNATE);
            }
            catch (Exception ex) {
                AppHost.getInstance(null).showMessage(null, this.controller.getString(149), null, this.controller.getString(57), null);
            }
        }
        else if (listItem == this.contactView) {
            // Nothing opens when the list is empty. Otherwise the row's contact becomes a detail
            // list shown in its own dialog.
            if (this.contactView.size() <= 0) {
                return;
            }
            final Contact contact2 = (Contact)this.contacts.elementAt(this.contactView.getSelectedIndex());
            ListItem buildContactDetail = null;
            try {
                buildContactDetail = this.buildContactDetail(contact2);
            }
            catch (Exception ex2) {
                // If reading the contact fails, the dialog shows a one-row list holding the
                // exception's class name instead.
                buildContactDetail = new ChoiceList(3, new String[] { ex2.getClass().getName() }, new Image[] { null });
            }
            buildContactDetail.addCommand(null);
            final ChoiceScreen detailScreen = AppHost.getInstance(null).createDialog(3);
            detailScreen.addCommand(new Command(this.controller.getString(4), Command.BACK, 0));
            detailScreen.appendItem(buildContactDetail);
            AppHost.getInstance(null).showScreen(detailScreen);
        }
        else if (listItem == this.resultForm) {
            // Type 4 is Command.OK, the type of both restoreCommand and backupCommand. The Cancel
            // command added in getResultForm has type 3, so it takes no action here.
            if (command.getCommandType() == 4) {
                // restoreCommand runs mode 2, which uploads the loaded contacts. backupCommand
                // runs mode 1, which replaces the local contacts with downloaded ones.
                if (command == this.restoreCommand) {
                    AppHost.getInstance(null).showBusy(this.controller.getString(5));
                    this.mode = 2;
                    new Thread(this).start();
                }
                else if (command == this.backupCommand) {
                    AppHost.getInstance(null).showBusy("");
                    this.mode = 1;
                    new Thread(this).start();
                }
            }
        }
        else if (listItem == this.restoreButton) {
            // The prompt depends on whether a service version is known yet.
            if (this.lastStatus == -1) {
                ((SmileyTextBox)this.getResultForm().getItem(0)).setText(this.controller.getString(96));
            }
            else {
                ((SmileyTextBox)this.getResultForm().getItem(0)).setText(this.controller.getString(97));
            }
            this.getResultForm().selectAndScroll(0);
            // The same form serves both buttons; each branch adds the command that the OK branch
            // above acts on.
            this.getResultForm().addCommand(this.restoreCommand);
            AppHost.getInstance(null).showScreen(this.getResultForm());
        }
        else if (listItem == this.deleteButton) {
            ((SmileyTextBox)this.getResultForm().getItem(0)).setText(this.controller.getString(99));
            this.getResultForm().selectAndScroll(0);
            this.getResultForm().addCommand(this.backupCommand);
            AppHost.getInstance(null).showScreen(this.getResultForm());
        }
        else if (command == this.selectCommand) {
            // The detail list's context vector holds one URL prefix or null per row, in the row
            // order built by buildContactDetail.
            final Vector vector = (Vector)listItem.getContext();
            final int selectedIndex = ((Choice)listItem).getSelectedIndex();
            final String s = (String)vector.elementAt(selectedIndex);
            final String text = ((Choice)listItem).getString(selectedIndex);
            if (s != null && s.length() > 0) {
                // Only rows tagged tel: act here. The mailto: rows and the null-tagged name,
                // organization and title rows do nothing. For example, a row showing 12345 tagged
                // tel: opens tel:12345.
                if (s.equals("tel:")) {
                    this.controller.openUrl(s + text, null, MainController.MODE_ALTERNATE);
                }
            }
        }
    }

    public void run() {
        try {
            this.redraw();
            switch (this.mode) {
                case 0:
                    this.loadContacts();
                    // After a plain load, version and date come from getVersion. Modes 1 and 2
                    // call fetchVersion after changing data.
                    this.lastStatus = this.controller.getPimService().getVersion();
                    this.lastBackupDate = this.controller.getPimService().getDate();
                    AppHost.getInstance(null).hideBusy();
                    break;
                case 1: {
                    ActionTracker.track(14);
                    this.exportContacts();
                    this.lastStatus = this.controller.getPimService().fetchVersion();
                    this.lastBackupDate = this.controller.getPimService().getDate();
                    // Reloads from the freshly downloaded list so the contact tab shows the new
                    // entries.
                    this.loadContacts();
                    AppHost.getInstance(null).hideBusy();
                    AppHost.getInstance(null).showMessage(null, this.controller.getString(95), null, this.controller.getString(57), null);
                    break;
                }
                case 2: {
                    ActionTracker.track(13);
                    this.saveContactsToStore();
                    this.lastStatus = this.controller.getPimService().fetchVersion();
                    this.lastBackupDate = this.controller.getPimService().getDate();
                    AppHost.getInstance(null).hideBusy();
                    AppHost.getInstance(null).showMessage(null, this.controller.getString(94), null, this.controller.getString(57), null);
                    // Resetting lastTab makes refreshTab rebuild the current tab with the new
                    // version and date, even though the selected index is unchanged.
                    this.lastTab = -1;
                    this.refreshTab();
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            AppHost.getInstance(null).hideBusy();
            String message;
            // Errors map to messages in this order: a security denial first, then connection or
            // I/O failures, then any other exception. ConnectionNotFoundException is itself an
            // IOException.
            if (ex instanceof SecurityException) {
                message = this.controller.getString(132);
            }
            else if (ex instanceof ConnectionNotFoundException || ex instanceof IOException) {
                message = this.controller.getString(135);
            }
            else if (ex instanceof Exception) {
                message = this.controller.getString(136);
            }
            else {
                message = ex.getClass().getName() + "\n" + ex.getMessage();
            }
            // The dialog's OK command goes to onCommand, which stops loading and pops this screen.
            AppHost.getInstance(null).showDialog(null, message, null, null, this.controller.okCommand).setCommandHandler(this);
        }
    }

    /**
     * Returns null when the list lacks TEL (115) or the contact has no numbers. Otherwise it walks
     * the numbers in stored order and returns the first one tagged ATTR_MOBILE (16), ATTR_HOME (8)
     * or ATTR_WORK (512) that the list supports. So stored order decides between them, not array
     * order. For example, numbers tagged fax, home, mobile return the home number at index 1; with
     * no tagged number it returns index 0.
     */
    private String getPhoneNumber(final Contact contact) throws PIMException {
        // mobile, home or work numbers are preferred over the first one
        final int[] array = { 16, 8, 512 };
        final ContactList contactList = this.getContactList();
        if (!contactList.isSupportedField(115) || contact.countValues(115) == 0) {
            return null;
        }
        final int countValues = contact.countValues(115);
        for (int i = 0; i < countValues; ++i) {
            final String number = contact.getString(115, i);
            final int attributes = contact.getAttributes(115, i);
            for (int j = 0; j < array.length; ++j) {
                if (contactList.isSupportedAttribute(115, array[j])) {
                    if ((array[j] & attributes) != 0x0) {
                        return number;
                    }
                }
            }
        }
        return contact.getString(115, 0);
    }

    /**
     * Reopens the contact list, rebuilds the three vectors from scratch, sorts them by label and
     * sizes the list view. If running is cleared midway, it returns early with partly filled
     * vectors and leaves the view's item count unchanged.
     */
    private void loadContacts() throws PIMException {
        if (this.contactList != null) {
            try {
                this.contactList.close();
            }
            catch (Exception ex) {}
        }
        this.contactList = (ContactList)PIM.getInstance().openPIMList(1, 3);
        this.contacts = new Vector();
        this.labels = new Vector();
        this.subtitles = new Vector();
        final Enumeration items = this.getContactList().items();
        AppHost.getInstance(null).showBusy(this.controller.getString(60));
        while (items.hasMoreElements()) {
            if (!this.running) {
                return;
            }
            final PIMItem pimItem = (PIMItem)items.nextElement();
            this.contacts.addElement(pimItem);
            String displayName = null;
            displayName = this.getDisplayName(pimItem);
            if (displayName == null) {
                displayName = "<Incomplete data>";
            }
            this.labels.addElement(displayName);
            String fieldValue = "";
            // With fieldMode 1 the subtitle is the first phone number (115, TEL). If that is
            // absent or blank, it is the first email (103, EMAIL), and failing both it is empty.
            // getFieldValue takes value 0, not the preferred number.
            switch (this.fieldMode) {
                case 1: {
                    fieldValue = this.getFieldValue(pimItem, 115);
                    if (fieldValue == null) {
                        fieldValue = this.getFieldValue(pimItem, 103);
                        if (fieldValue == null) {
                            fieldValue = "";
                        }
                        break;
                    }
                    break;
                }
            }
            this.subtitles.addElement(fieldValue);
        }
        // Sorting runs only with at least one entry, because sortEntries reads
        // labels.elementAt(low) unconditionally.
        if (this.contacts.size() > 0) {
            this.sortEntries(this.contacts, this.labels, this.subtitles, 0, this.contacts.size() - 1, this.fieldMode);
            // The call command is offered only while the contact tab (index 0) is showing.
            if (this.getTabStrip().getSelectedIndex() == 0) {
                this.addCommand(this.callCommand);
            }
        }
        else {
            this.addCommand(null);
        }
        // The view pulls rows through getItemData, so its count must match the size of the
        // vectors.
        this.getContactListView().setItemCount(this.contacts.size());
        this.invalidate();
    }

    /**
     * Swaps positions i and j in all three vectors at once, so each contact stays paired with its
     * label and subtitle.
     */
    private void swapEntries(final Vector contacts, final Vector labels, final Vector subtitles, final int i, final int j) {
        final Object contact = contacts.elementAt(i);
        contacts.setElementAt(contacts.elementAt(j), i);
        contacts.setElementAt(contact, j);
        final Object label = labels.elementAt(i);
        labels.setElementAt(labels.elementAt(j), i);
        labels.setElementAt(label, j);
        final Object subtitle = subtitles.elementAt(i);
        subtitles.setElementAt(subtitles.elementAt(j), i);
        subtitles.setElementAt(subtitle, j);
    }

    // quicksort on the upper-cased labels, moving all three vectors together
    private void sortEntries(final Vector contacts, final Vector labels, final Vector subtitles, final int low, final int high, final int fieldMode) {
        // The pivot is the element at low. i scans right past labels not greater than the pivot,
        // and j scans left past labels greater than it. Labels are compared upper-cased, in UTF-16
        // code unit order.
        int i = low + 1;
        int j = high;
        final String pivot = ((String)labels.elementAt(low)).toUpperCase();
        while (true) {
            if (i <= high && ((String)labels.elementAt(i)).toUpperCase().compareTo(pivot) <= 0) {
                ++i;
                continue;
            }
            // j cannot pass below low, since the pivot's own label is never greater than itself.
            while (j >= low && ((String)labels.elementAt(j)).toUpperCase().compareTo(pivot) > 0) {
                --j;
            }
            // Once the scans cross, j is the last position whose label is not greater than the
            // pivot, so swapping low and j puts the pivot in its final place. Each side recurses
            // only if it holds at least two entries. For example, labels m, a, z with low 0 and
            // high 2: i stops at 2, j stops at 1, and the swap gives a, m, z with no recursion.
            if (i >= j) {
                this.swapEntries(contacts, labels, subtitles, low, j);
                if (low < j - 1) {
                    this.sortEntries(contacts, labels, subtitles, low, j - 1, fieldMode);
                }
                if (j + 1 < high) {
                    this.sortEntries(contacts, labels, subtitles, j + 1, high, fieldMode);
                }
                return;
            }
            // Otherwise an out-of-place pair is exchanged and both scans resume where they
            // stopped.
            this.swapEntries(contacts, labels, subtitles, i, j);
        }
    }

    /**
     * Sends the currently loaded contacts to the PIM service, so a mode 0 load must have filled
     * contacts first. The gc call asks the VM to collect after the large transfer.
     */
    private void saveContactsToStore() {
        this.controller.getPimService().uploadContacts(this.contacts);
        System.gc();
    }

    /**
     * Deletes every contact from the device list, then closes and reopens it and has the PIM
     * service download contacts into the emptied list, passing false for appending.
     */
    private void exportContacts() throws PIMException {
        final boolean appendImport = false;
        final String version = "VCARDXEP/0054";
        AppHost.getInstance(null).showBusy(this.controller.getString(71));
        // The loop's update step removes each enumerated contact; the body is empty.
        for (Enumeration items = this.getContactList().items(); items.hasMoreElements(); this.contactList.removeContact((Contact)items.nextElement())) {}
        if (this.contactList != null) {
            this.contactList.close();
        }
        // The download writes into this newly opened list, which also becomes the one
        // getContactList returns.
        this.contactList = (ContactList)PIM.getInstance().openPIMList(1, 3);
        this.controller.getPimService().downloadContacts(this.contactList, appendImport, version);
        System.gc();
    }

    /**
     * Returns the first value of a string-typed field (data type 4, PIMItem.STRING), untrimmed. It
     * returns null when the field is unsupported, empty, of another type or blank after trimming.
     */
    String getFieldValue(final PIMItem pimItem, final int field) {
        if (!pimItem.getPIMList().isSupportedField(field) || pimItem.countValues(field) == 0) {
            return null;
        }
        if (pimItem.getPIMList().getFieldDataType(field) != 4) {
            return null;
        }
        final String value = pimItem.getString(field, 0);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return value;
    }

    /**
     * Tries FORMATTED_NAME (105) first, then NAME (106) as a plain string (type 4) or as a string
     * array (type 5), and falls back to ???.
     */
    String getDisplayName(final PIMItem pimItem) {
        if (pimItem.getPIMList().isSupportedField(105) && pimItem.countValues(105) != 0) {
            final String formattedName = pimItem.getString(105, 0);
            if (formattedName != null && formattedName.trim().length() != 0) {
                return formattedName;
            }
        }
        if (pimItem.getPIMList().isSupportedField(106) && pimItem.countValues(106) != 0) {
            if (pimItem.getPIMList().getFieldDataType(106) == 4) {
                final String name = pimItem.getString(106, 0);
                if (name != null && name.trim().length() != 0) {
                    return name;
                }
            }
            else if (pimItem.getPIMList().getFieldDataType(106) == 5) {
                // In the array form, index 1 is NAME_GIVEN and index 0 is NAME_FAMILY, so the
                // given name comes first: given A and family B give A B. If both are null the
                // result is an empty string, not ???.
                final String[] nameParts = pimItem.getStringArray(106, 0);
                if (nameParts != null) {
                    final StringBuffer sb = new StringBuffer();
                    if (nameParts[1] != null) {
                        sb.append(nameParts[1]);
                    }
                    if (nameParts[0] != null) {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(nameParts[0]);
                    }
                    return sb.toString().trim();
                }
            }
        }
        return "???";
    }

    /**
     * Built once. Item 0 is the text box that the restore and delete branches of onCommand rewrite
     * before showing the form, and this screen handles the form's commands.
     */
    private ChoiceScreen getResultForm() {
        if (this.resultForm == null) {
            this.resultForm = AppHost.getInstance(null).createDialog(3);
            final SmileyTextBox smileyTextBox = new SmileyTextBox("<info>");
            smileyTextBox.setFont(Font.getFont(this.host.getFontFace(0), this.host.getFontStyle(0), this.host.getFontSize(8)));
            this.resultForm.appendItem(smileyTextBox);
            this.resultForm.setCommandHandler(this);
            this.resultForm.addCommand(new Command(this.controller.getString(9), Command.CANCEL, 0));
        }
        return this.resultForm;
    }

    /**
     * Built once and wired to this screen as data source and command handler, so rows come from
     * getItemData and selections reach onCommand.
     */
    private ItemList getContactListView() {
        if (this.contactView == null) {
            this.contactView = new ItemList(3);
            this.contactView.setDataSource(this);
            this.contactView.setPadding(16, 16);
            this.contactView.setItemFont(Font.getFont(this.host.getFontFace(0), this.host.getFontStyle(0), this.host.getFontSize(8)));
            this.contactView.setCommandHandler(this);
            this.contactView.getLayout().setMargin(2, 0);
            this.contactView.getLayout().setPadding(2, 0);
            this.contactView.getLayout().setBorder(2, 0);
        }
        return this.contactView;
    }

    /**
     * Has two tabs: index 0 for the contact list and index 1 for the backup controls, the indices
     * refreshTab switches on. It is not focusable, so handleKey moves between tabs, and tab
     * changes reach onItemKey through the item listener. lastTab is reset so the first refreshTab
     * builds a tab.
     */
    private ImageCarousel getTabStrip() {
        if (this.tabStrip == null) {
            this.tabStrip = new ImageCarousel(new String[] { this.controller.getString(17), this.controller.getString(6) }, new Image[] { ImageCache.getImage(111), ImageCache.getImage(110) });
            this.tabStrip.addCommand(null);
            this.tabStrip.setFocusable(false);
            this.tabStrip.setItemListener(this);
            this.tabStrip.setImageProvider(this, 0);
            this.tabStrip.getLayout().setBorder(0, 0);
            this.tabStrip.setAnchor(12288);
            this.lastTab = -1;
        }
        return this.tabStrip;
    }

    /**
     * Key actions 2 and 5 are consumed to switch tabs; all other keys get the normal list
     * handling.
     */
    public boolean handleKey(final int keyAction, final int key, final int keyCode, final Rect drawRect) {
        if (keyAction == 2 || keyAction == 5) {
            this.toggleTab(keyAction);
            return true;
        }
        return super.handleKey(keyAction, key, keyCode, drawRect);
    }

    /**
     * Uses tabStrip directly, so getTabStrip must have run first, as refreshTab ensures. When
     * moveFocusBy leaves the index unchanged, action 2 wraps to the last tab and any other action
     * to the first. With two tabs at index 0, action 2 then jumps to index 1.
     */
    public void toggleTab(final int action) {
        final int selectedIndex = this.tabStrip.getSelectedIndex();
        this.tabStrip.moveFocusBy(action);
        if (selectedIndex == this.tabStrip.getSelectedIndex()) {
            if (action == 2) {
                this.tabStrip.setSelectedIndex(this.tabStrip.size() - 1, true);
            }
            else {
                this.tabStrip.setSelectedIndex(0, true);
            }
        }
    }

    /**
     * Builds rows for the name, one phone number, one email, the organization and the title,
     * skipping unsupported or empty fields. Each appended row is paired with one element of the
     * context vector v, a URL prefix or null. onCommand's select branch reads v by row index, so
     * every append must add exactly one element.
     */
    private ListItem buildContactDetail(final Contact contact) throws PIMException {
        final ChoiceList choiceList = new ChoiceList(3);
        choiceList.setCommandHandler(this);
        final Vector v = new Vector();
        choiceList.setContext(v);
        choiceList.setBackground(-1);
        choiceList.getLayout().setBorder(0, 0);
        final ContactList contactList = this.getContactList();
        choiceList.append(this.getDisplayName(contact), ImageCache.getImage(118));
        v.addElement(null);
        // Uses the same preference as getPhoneNumber: the first stored number tagged mobile, home
        // or work, otherwise the first number.
        final int[] array = { 16, 8, 512 };
        String s = "";
        String s2 = "";
        if (contactList.isSupportedField(115) && contact.countValues(115) != 0) {
            boolean b = false;
            final int countValues = contact.countValues(115);
            for (int i = 0; i < countValues; ++i) {
                final String number = contact.getString(115, i);
                final int attributes = contact.getAttributes(115, i);
                for (int j = 0; j < array.length; ++j) {
                    if (contactList.isSupportedAttribute(115, array[j])) {
                        if ((array[j] & attributes) != 0x0) {
                            b = true;
                            s2 = number;
                            s = this.controller.getString(137);
                            break;
                        }
                    }
                }
                if (b) {
                    break;
                }
            }
            if (!b) {
                choiceList.append(contact.getString(115, 0), ImageCache.getImage(119));
                v.addElement("tel:");
            }
            else if (s != null) {
                choiceList.append(s2, ImageCache.getImage(119));
                v.addElement("tel:");
            }
        }
        // Emails follow the same attribute values and first-match rule, falling back to the first
        // address, and the row is tagged mailto:.
        final int[] array2 = { 16, 8, 512 };
        if (contactList.isSupportedField(103) && contact.countValues(103) != 0) {
            boolean b2 = false;
            final int countValues2 = contact.countValues(103);
            for (int k = 0; k < countValues2; ++k) {
                final String address = contact.getString(103, k);
                final int attributes2 = contact.getAttributes(103, k);
                for (int l = 0; l < array2.length; ++l) {
                    if (contactList.isSupportedAttribute(103, array2[l])) {
                        if ((array2[l] & attributes2) != 0x0) {
                            b2 = true;
                            s2 = address;
                            s = this.controller.getString(30);
                            break;
                        }
                    }
                }
                if (b2) {
                    break;
                }
            }
            if (!b2) {
                choiceList.append(contact.getString(103, 0), ImageCache.getImage(117));
                v.addElement("mailto:");
            }
            else if (s != null) {
                choiceList.append(s2, ImageCache.getImage(117));
                v.addElement("mailto:");
            }
        }
        // Organization (109) and title (116) rows show the first value and carry no prefix, so
        // selecting them does nothing.
        if (contactList.isSupportedField(109) && contact.countValues(109) != 0) {
            final String organization = contact.getString(109, 0);
            this.controller.getString(138);
            choiceList.append(organization, ImageCache.getImage(116));
            v.addElement(null);
        }
        if (contactList.isSupportedField(116) && contact.countValues(116) != 0) {
            choiceList.append(contact.getString(116, 0), ImageCache.getImage(120));
            v.addElement(null);
        }
        return choiceList;
    }

    public Image getItemImage(final ListItem listItem, final int index) {
        return null;
    }

    /**
     * Data source for the contact view. Kind 0 gives the row's label and kind 1 its subtitle, read
     * from the parallel vectors by row number; other kinds have no data.
     */
    public Object getItemData(final ItemList list, final int kind, final int itemNum) {
        switch (kind) {
            case 0: {
                return this.labels.elementAt(itemNum);
            }
            case 1: {
                return this.subtitles.elementAt(itemNum);
            }
            case 2: {
                return null;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Action 5 from the tab strip rebuilds the page for the newly selected tab. On a
     * SmileyTextBox, action 0 sets a highlight background and action 1 restores white (0xFFFFFF),
     * redrawing each time.
     */
    public void onItemKey(final int action, final ListItem listItem) {
        if (listItem == this.tabStrip) {
            switch (action) {
                case 5: {
                    if (listItem.equals(this.tabStrip)) {
                        this.refreshTab();
                        break;
                    }
                    break;
                }
            }
        }
        else if (listItem instanceof SmileyTextBox) {
            switch (action) {
                case 0: {
                    listItem.setBackground(8900346);
                    listItem.redraw();
                    break;
                }
                case 1: {
                    listItem.setBackground(16777215);
                    listItem.redraw();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing when no tab is selected or the selected tab is already built. Otherwise it
     * clears the screen and appends that tab's items, always with the tab strip last.
     */
    private void refreshTab() {
        final int selectedIndex = this.getTabStrip().getSelectedIndex();
        if (selectedIndex == -1 || selectedIndex == this.lastTab) {
            return;
        }
        this.clearAll();
        if (selectedIndex == 0) {
            this.setTitle(this.controller.getString(17));
            if (this.contacts != null && this.contacts.size() > 0) {
                this.addCommand(this.callCommand);
            }
            this.appendItem(this.getContactListView());
            this.selectAndScroll(0);
            this.appendItem(this.getTabStrip());
        }
        else if (selectedIndex == 1) {
            // The backup tab has no call command. Without a known version it offers only the
            // restore button and message 100. Otherwise it adds the delete button and message 83,
            // with %1 replaced by the last backup date and time.
            this.addCommand(null);
            this.setTitle(this.controller.getString(6));
            if (this.lastStatus == -1) {
                this.appendItem(this.getRestoreButton());
                this.getInfoLabel().setText(this.controller.getString(100));
                this.appendItem(this.getInfoLabel());
            }
            else {
                this.appendItem(this.getRestoreButton());
                this.appendItem(this.getDeleteButton());
                this.getInfoLabel().setText(MainController.replaceAll(this.controller.getString(83), "%1", this.formatDate(this.lastBackupDate, true)));
                this.appendItem(this.getInfoLabel());
            }
            this.selectAndScroll(0);
            this.appendItem(this.getTabStrip());
        }
        this.getTabStrip().moveFocusBy(0);
        this.invalidate();
        // Recording the built tab makes a repeat call with the same selection return early.
        this.lastTab = selectedIndex;
    }

    /**
     * Built once and not focusable; refreshTab replaces its text each time the backup tab is
     * built.
     */
    private SmileyTextBox getInfoLabel() {
        if (this.infoLabel == null) {
            this.infoLabel = new SmileyTextBox();
            this.infoLabel.getLayout().setMargin(2, 0);
            this.infoLabel.getLayout().setBorder(2, 0);
            this.infoLabel.getLayout().setPadding(2, 0);
            this.infoLabel.setBackground(16777215);
            this.infoLabel.setColors(0, 0);
            this.infoLabel.setAnchor(0);
            this.infoLabel.setFont(Font.getFont(this.host.getFontFace(0), this.host.getFontStyle(0), this.host.getFontSize(8)));
            this.infoLabel.setFocusable(false);
        }
        return this.infoLabel;
    }

    /**
     * Built once. Through styleButton its command reaches onCommand, which opens the result form
     * with backupCommand.
     */
    private AnimatedSprite getDeleteButton() {
        if (this.deleteButton == null) {
            this.deleteButton = new AnimatedSprite(ImageCache.getImage(113));
            this.deleteButton.setLabel(this.controller.getString(70));
            this.deleteButton.setLabelVisible(true);
            this.deleteButton.setLabelAlign(8);
            this.styleButton(this.deleteButton, this.controller.itemCommand);
        }
        return this.deleteButton;
    }

    /**
     * Built once. Through styleButton its command reaches onCommand, which opens the result form
     * with restoreCommand.
     */
    private AnimatedSprite getRestoreButton() {
        if (this.restoreButton == null) {
            this.restoreButton = new AnimatedSprite(ImageCache.getImage(112));
            this.restoreButton.setLabel(this.controller.getString(6));
            this.restoreButton.setLabelVisible(true);
            this.restoreButton.setLabelAlign(8);
            this.styleButton(this.restoreButton, this.controller.itemCommand);
        }
        return this.restoreButton;
    }

    /**
     * Formats as year-month-day with zero-padded month and day, plus hour:minute in 24-hour form
     * when withTime is set. Calendar months start at 0, hence the +1, so a MONTH of 0 prints 01.
     */
    private String formatDate(final Date time, final boolean withTime) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        final StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR)).append('-');
        sb.append(this.twoDigits(calendar.get(Calendar.MONTH) + 1)).append('-');
        sb.append(this.twoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
        if (withTime) {
            sb.append(' ');
            sb.append(this.twoDigits(calendar.get(Calendar.HOUR_OF_DAY))).append(':');
            sb.append(this.twoDigits(calendar.get(Calendar.MINUTE)));
        }
        return sb.toString();
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives 07, while 12 stays 12.
     */
    private String twoDigits(final int value) {
        return (value < 10) ? ("0" + value) : String.valueOf(value);
    }

    /**
     * Gives both buttons the same look and makes this screen their command handler and item
     * listener. Activating a button therefore calls onCommand with that button as listItem.
     */
    private void styleButton(final AnimatedSprite animatedSprite, final Command command) {
        animatedSprite.setAnchor(3);
        animatedSprite.setColors(-1, 16777215);
        animatedSprite.getLayout().setPadding(2, 0);
        animatedSprite.getLayout().setBorder(2, 0);
        animatedSprite.getLayout().setMargin(5, 0);
        animatedSprite.setCommandHandler(this);
        animatedSprite.addCommand(command);
        animatedSprite.setItemListener(this);
    }

    public void onItemTransition(final Transition transition, final ListItem listItem) {
    }
}
