/*
 * Abstract screen that builds and switches between the word list canvas, a detail canvas for the
 * current entry, a history and bookmark canvas, and the search, settings and help forms, all
 * reporting to this one CommandListener. commandAction dispatches on the identity of the pressed
 * Command; most branches first call currentView.execute, so the visible Task records its entry
 * before the display changes. Key code -11 acts as an internal back step through the history, and
 * it and updateCommands swap blankCommand and exitCommand in opposite directions. Subclasses
 * supply the prompt and hint image names and the highlight ranges that DetailView uses.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public abstract class ReaderScreen
  extends BaseScreen
{
  public Form searchForm;
  public ReaderCanvas mainCanvas;
  public GameCanvas detailCanvas;
  public TextField searchField;
  /**
   * The Task whose execute runs before leaving a screen: list on the list and history canvases,
   * notes on the detail canvas.
   */
  public Task currentView;
  public Command searchCommand;
  public Command searchSubmitCommand;
  public Command lookUpCommand;
  public Command lookUpSelectionCommand;
  public TextBox searchBox;
  public Command searchBoxSubmitCommand;
  public Form settingsForm;
  public Command settingsCommand;
  public Command saveSettingsCommand;
  public ChoiceGroup timeoutChoice;
  public Command helpCommand;
  public Command resetCommand;
  public Command extraCommand;
  public ReaderCanvas historyCanvas;
  public Command deleteBookmarkCommand;
  
  /**
   * Image name of the strip that DetailView slices by the highlight ranges.
   */
  public abstract String getPrompt();
  
  /**
   * Image name drawn by DetailView.paintBackground.
   */
  public abstract String getHint();
  
  /**
   * Pixel column pairs passed to CharRowMapper when a query is present.
   */
  public abstract int[][] getRanges();
  
  public ReaderScreen(EngDict dict, Display display, LineWindow lines, WordIndex wordIndex, String resourceDir, BackgroundWorker speech, Hashtable dictionaries)
  {
    super(dict, display, lines, wordIndex, resourceDir, dictionaries);
    this.dict = dict;
    
    // Replaces the list's settings with a Marker sized to the default font's line height.
    this.list.settings = new Marker(Font.getDefaultFont().getHeight());
    
    this.searchCommand = new Command(this.dict.strings[4], Command.SCREEN, 3);
    this.searchSubmitCommand = new Command(this.dict.strings[5], Command.SCREEN, 1);
    this.mainCanvas = new ReaderCanvas(this.list, this);
    this.lookUpCommand = new Command(this.dict.strings[7], Command.OK, 1);
    // Same label and type as lookUpCommand but a separate object, so commandAction can send the
    // look-up to the detail view instead of the list.
    this.lookUpSelectionCommand = new Command(this.dict.strings[7], Command.OK, 1);
    this.mainCanvas.addCommand(this.lookUpCommand);
    this.mainCanvas.addCommand(this.searchCommand);
    this.mainCanvas.addCommand(this.blankCommand);
    this.mainCanvas.addCommand(this.quitCommand);
    this.mainCanvas.addCommand(this.speakCommand);
    this.mainCanvas.addCommand(this.historyCommand);
    this.mainCanvas.addCommand(this.bookmarksCommand);
    this.mainCanvas.setCommandListener(this);
    
    this.searchForm = new Form("");
    this.searchField = new TextField(this.dict.strings[8], "", 20, TextField.ANY);
    this.searchForm.append(this.searchField);
    this.searchForm.addCommand(this.searchSubmitCommand);
    this.searchForm.setCommandListener(this);
    
    this.searchBoxSubmitCommand = new Command(this.dict.strings[5], Command.OK, 1);
    this.searchBox = new TextBox(this.dict.strings[8], "", 20, TextField.ANY);
    this.searchBox.addCommand(this.searchBoxSubmitCommand);
    this.searchBox.setCommandListener(this);
    
    this.settingsCommand = new Command(this.dict.strings[9], Command.SCREEN, 7);
    this.saveSettingsCommand = new Command(this.dict.strings[5], Command.OK, 1);
    this.mainCanvas.addCommand(this.settingsCommand);
    
    this.settingsForm = new Form(this.dict.strings[9]);
    this.settingsForm.addCommand(this.backCommand);
    this.settingsForm.addCommand(this.saveSettingsCommand);
    this.settingsForm.setCommandListener(this);
    
    // Indexes 0 to 4 of this group stand for timeouts of 0, 10, 20, 30 and 60 minutes in
    // commandAction.
    this.timeoutChoice = new ChoiceGroup(this.dict.strings[10], Choice.EXCLUSIVE);
    this.timeoutChoice.append(this.dict.strings[11], null);
    this.timeoutChoice.append("10" + this.dict.strings[12], null);
    this.timeoutChoice.append("20" + this.dict.strings[12], null);
    this.timeoutChoice.append("30" + this.dict.strings[12], null);
    this.timeoutChoice.append("1" + this.dict.strings[13], null);
    this.settingsForm.append(this.timeoutChoice);
    // resetCommand and extraCommand exist only when checkActivationKey(null) is false; otherwise
    // they stay null and the identity checks for them in commandAction never match.
    if (!((EngDict)this.dict).preferences.checkActivationKey(null))
    {
      this.resetCommand = new Command(this.dict.strings[59], 1, 7);
      this.extraCommand = new Command(this.dict.strings[51], 1, 7);
      this.mainCanvas.addCommand(this.extraCommand);
      this.mainCanvas.addCommand(this.resetCommand);
    }
    initForms();
    setSpeech(speech);
    // Built after initForms and setSpeech, so it gets notes as those calls leave it.
    this.detailCanvas = new GameCanvas(this.notes, this);
    
    this.detailCanvas.addCommand(this.lookUpSelectionCommand);
    this.detailCanvas.addCommand(this.backCommand);
    this.detailCanvas.addCommand(this.quitCommand);
    this.detailCanvas.addCommand(this.speakCommand);
    this.detailCanvas.addCommand(this.historyCommand);
    this.detailCanvas.addCommand(this.bookmarksCommand);
    this.detailCanvas.addCommand(this.addBookmarkCommand);
    this.detailCanvas.setCommandListener(this);
    
    int height = this.mainCanvas.getHeight();
    this.list.setScreenHeight(height);
    this.helpCommand = new Command(this.dict.strings[32], Command.SCREEN, 7);
    this.mainCanvas.addCommand(this.helpCommand);
    this.detailCanvas.addCommand(this.helpCommand);
    
    this.historyCanvas = new ReaderCanvas(this.list, this);
    this.historyCanvas.addCommand(this.backCommand);
    this.historyCanvas.addCommand(this.lookUpCommand);
    this.deleteBookmarkCommand = new Command(this.dict.strings[22], Command.SCREEN, 1);
    this.historyCanvas.addCommand(this.deleteBookmarkCommand);
    this.historyCanvas.setCommandListener(this);
    
    showResult(false, "");
  }
  
  /**
   * Stops any playback and returns the history canvas in state 2, otherwise the main canvas; both
   * paint list, which becomes currentView.
   */
  public final Displayable getCurrentScreen()
  {
    BackgroundWorker.stop();
    if (this.state != 2)
    {
      this.mainCanvas.repaint();
      this.currentView = this.list;
      return this.mainCanvas;
    }
    this.historyCanvas.repaint();
    this.currentView = this.list;
    return this.historyCanvas;
  }
  
  public final Displayable getDetailScreen()
  {
    BackgroundWorker.stop();
    // Removing first means the pronounce command is present only while isEnglish is set, however
    // often this runs.
    this.detailCanvas.removeCommand(this.pronounceCommand);
    if (this.isEnglish) {
      this.detailCanvas.addCommand(this.pronounceCommand);
    }
    this.currentView = this.notes;
    this.detailCanvas.repaint();
    return this.detailCanvas;
  }
  
  /**
   * -11 is the back step: it processes history and drops its first entry, and switches exitCommand
   * back to blankCommand when exactly one entry was left. Other codes go to the list, and the
   * visible canvas repaints only if the list reports a change.
   */
  public final void handleCommand(int keyCode)
  {
    if (keyCode == -11)
    {
      if (this.history.size() == 1)
      {
        this.mainCanvas.removeCommand(this.exitCommand);
        this.mainCanvas.addCommand(this.blankCommand);
      }
      processHistory();
      
      this.history.removeFirstEntry();
      return;
    }
    if (this.list.handleKeyPressed(keyCode))
    {
      if (this.state == 2)
      {
        this.historyCanvas.repaint();
        return;
      }
      this.mainCanvas.repaint();
    }
  }
  
  /**
   * Stamps dict.startTime as key presses do, then matches the command by identity; the two look-up
   * commands reuse the -5 key path of the list or of the detail view.
   */
  public void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    this.dict.startTime = System.currentTimeMillis();
    if (paramCommand == this.lookUpCommand)
    {
      handleCommand(-5);
      return;
    }
    if (paramCommand == this.lookUpSelectionCommand)
    {
      this.notes.handleKey(-5);
      return;
    }
    if (paramCommand == this.searchCommand)
    {
      // The current view records its entry, then the search form opens with an empty, focused
      // field.
      this.currentView.execute();
      this.searchField.setString("");
      this.display.setCurrent(this.searchForm);
      this.display.setCurrentItem(this.searchField);
      return;
    }
    if ((paramCommand == this.backCommand) || (paramCommand == this.exitCommand))
    {
      handleCommand(-11);
      return;
    }
    if (paramCommand == this.pronounceCommand)
    {
      BackgroundWorker.play();
      return;
    }
    String text;
    String str2;
    // Fills resultForm through showAbout before showing it: a status text when
    // checkActivationKey(null) is false, e.g. usage count 45 yields strings[68] followed by 15;
    // otherwise lines that include the device id.
    if (paramCommand == this.speakCommand)
    {
      this.currentView.execute();
      if (!((EngDict)this.dict).preferences.checkActivationKey(null)) {
        if (((EngDict)this.dict).preferences.isTrialExpired())
        {
          showAbout(this.dict.strings[67]);
        }
        else
        {
          int n = 60 - ((EngDict)this.dict).preferences.getUsageCount();
          StringBuffer localStringBuffer3 = new StringBuffer();
          str2 = localStringBuffer3.append(this.dict.strings[68]).append(n).toString();
          showAbout(str2);
        }
      }
      else
      {
        String str1 = "\n";
        StringBuffer localStringBuffer1 = new StringBuffer();
        localStringBuffer1 = localStringBuffer1.append(this.dict.strings[61]).append(str1);
        localStringBuffer1 = localStringBuffer1.append(this.dict.strings[64]).append(str1);
        localStringBuffer1 = localStringBuffer1.append(((EngDict)this.dict).preferences.deviceId).append(str1);
        localStringBuffer1 = localStringBuffer1.append(this.dict.strings[65]).append(str1);
        localStringBuffer1 = localStringBuffer1.append(((EngDict)this.dict).preferences.formatDeviceId(true));
        
        String str3 = localStringBuffer1.toString();
        showAbout(str3);
      }
      this.display.setCurrent(this.resultForm);
      return;
    }
    if ((paramCommand == this.searchSubmitCommand) || (paramCommand == this.searchBoxSubmitCommand))
    {
      if (paramCommand == this.searchSubmitCommand) {
        text = this.searchField.getString();
      } else {
        text = this.searchBox.getString();
      }
      // An empty submission acts as the back step instead of searching.
      if (text.length() > 0)
      {
        this.list.search();
        showResult(false, text);
      }
      else
      {
        handleCommand(-11);
      }
      return;
    }
    if (paramCommand == this.quitCommand)
    {
      this.currentView.execute();
      this.display.setCurrent(this.quitForm);
      return;
    }
    int i;
    if (paramCommand == this.confirmQuitCommand)
    {
      // destroyApp(true) runs before notifyDestroyed so shutdown work happens while the MIDlet is
      // still active.
      this.dict.destroyApp(true);
      this.dict.notifyDestroyed();
      return;
    }
    if (paramCommand == this.addBookmarkCommand)
    {
      // getEntry also adds the bookmark; the alert shows the text it returns.
      text = this.notes.getEntry();
      this.infoAlert.setString(this.dict.strings[30] + ":  " + text);
      
      this.display.setCurrent(this.infoAlert);
      return;
    }
    if (paramCommand == this.deleteBookmarkCommand)
    {
      // The bookmark text is read before removal so the alert can name it; the same cursor index
      // then removes the row from settings.
      if (this.settings.cursor >= 0)
      {
        String bookmark = this.history.getBookmark(this.settings.cursor);
        this.history.removeBookmark(this.settings.cursor);
        this.infoAlert.setString(this.dict.strings[31] + ":  " + bookmark);
        
        this.display.setCurrent(this.infoAlert);
        this.settings.removeAt(this.settings.cursor);
        
        this.historyCanvas.repaint();
        return;
      }
    }
    else
    {
      if (paramCommand == this.bookmarksCommand)
      {
        try
        {
          this.currentView.execute();
          showBookmarks(this.history.getBookmarks());
        }
        catch (Exception e)
        {
          printError(e);
        }
      }
      else if (paramCommand == this.historyCommand)
      {
        try
        {
          this.currentView.execute();
          showHistory(this.history.getHistories());
        }
        catch (Exception e)
        {
          printError(e);
        }
      }
      else if (paramCommand == this.settingsCommand)
      {
        this.currentView.execute();
        boolean[] flags = new boolean[5];
        for (i = 0; i < 5; i++) {
          flags[i] = false;
        }
        // Any stored value other than 10, 20, 30 or 60 selects the first choice.
        switch (this.dict.timeoutMinutes)
        {
        case 60: 
          flags[4] = true;
          break;
        case 30: 
          flags[3] = true;
          break;
        case 20: 
          flags[2] = true;
          break;
        case 10: 
          flags[1] = true;
          break;
        default: 
          flags[0] = true;
        }
        this.timeoutChoice.setSelectedFlags(flags);
        this.display.setCurrent(this.settingsForm);
        return;
      }
      if (paramCommand == this.saveSettingsCommand)
      {
        byte[] record = new byte[1];
        boolean[] flags = new boolean[5];
        this.timeoutChoice.getSelectedFlags(flags);
        // The first set flag wins; index 0 or no selection gives 0 minutes. Every value fits in
        // the single byte written.
        if (flags[1]) {
          this.dict.timeoutMinutes = 10;
        } else if (flags[2]) {
          this.dict.timeoutMinutes = 20;
        } else if (flags[3]) {
          this.dict.timeoutMinutes = 30;
        } else if (flags[4]) {
          this.dict.timeoutMinutes = 60;
        } else {
          this.dict.timeoutMinutes = 0;
        }
        record[0] = ((byte)this.dict.timeoutMinutes);
        try
        {
          // overwrite the last record of the store with the chosen timeout
          RecordStore store = RecordStore.openRecordStore("cjtdtimeout", true);
          // getNextRecordID minus one is the most recently assigned id; if no record has that id,
          // setRecord throws, the exception is only printed and just the in-memory timeout
          // changes.
          int recordId = store.getNextRecordID() - 1;
          store.setRecord(recordId, record, 0, 1);
          store.closeRecordStore();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        // Returns through the back step whether or not saving succeeded.
        handleCommand(-11);
        return;
      }
      if (paramCommand == this.helpCommand)
      {
        this.currentView.execute();
        
        Form form = new Form(this.dict.strings[32]);
        form.addCommand(this.backCommand);
        form.setCommandListener(this);
        String paragraphEnd = "\n\n";
        // State 4 gets its own help paragraphs; every paragraph except the last ends with a blank
        // line.
        if (this.state == 4)
        {
          form.append(this.dict.strings[40] + paragraphEnd);
          form.append(this.dict.strings[41] + paragraphEnd);
          form.append(this.dict.strings[42] + paragraphEnd);
          form.append(this.dict.strings[43] + paragraphEnd);
          form.append(this.dict.strings[44] + paragraphEnd);
          
          form.append(this.dict.strings[45]);
          form.append("   ");
        }
        else
        {
          form.append(this.dict.strings[33] + paragraphEnd);
          form.append(this.dict.strings[34] + paragraphEnd);
          form.append(this.dict.strings[35] + paragraphEnd);
          form.append(this.dict.strings[36] + paragraphEnd);
          form.append(this.dict.strings[37] + paragraphEnd);
          form.append(this.dict.strings[38] + paragraphEnd);
          
          form.append(this.dict.strings[39]);
          form.append("   ");
        }
        this.display.setCurrent(form);
        return;
      }
      if (paramCommand == this.resetCommand)
      {
        this.currentView.execute();
        ((EngDict)this.dict).preferences.showCodeForm();
        return;
      }
      if (paramCommand == this.extraCommand) {
        this.dict.purchase.showPurchase();
      }
    }
  }
  
  /**
   * Search mode takes precedence over state; states 1 and 2 share a title, and other states get an
   * empty one.
   */
  public final String getTitle()
  {
    if (this.list.searchMode) {
      return this.dict.strings[14];
    }
    if ((this.state == 1) || (this.state == 2)) {
      return this.dict.strings[15];
    }
    return "";
  }
  
  /**
   * Called from DetailView.execute after an entry is recorded; with one history entry the main
   * canvas offers exitCommand instead of blankCommand, the reverse of the swap in the back step.
   */
  public final void updateCommands()
  {
    if (this.history.size() == 1)
    {
      this.mainCanvas.removeCommand(this.blankCommand);
      this.mainCanvas.addCommand(this.exitCommand);
    }
  }
}
