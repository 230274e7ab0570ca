/*
 * Shows one dictionary entry. load stores the headword, pronunciation query and translation, picks
 * a character-based or space-based TextSegmenter, speaks the pronunciation and records history.
 * paintDetail then lays out the headword, an optional row of highlight slices with bracket and
 * play icons, and every segment with its selection, queuing all of it into a TextRenderer that
 * paints with a vertical offset that keeps the selection visible. Each paint rebuilds selectedText
 * and selectionBottom, and handleKey reads them to decide whether the action keys play sound or
 * look up the selection. Images come from a static cache shared by all instances.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DetailView
  implements Task
{
  private Font font = Font.getDefaultFont();
  private int lineHeight = this.font.getHeight();
  private String entry;
  private String query;
  /**
   * Pixel column pairs used to slice the prompt image; null unless dictionary.isEnglish is set and
   * the query is non-empty.
   */
  private int[][] matchRanges;
  private String imageBase;
  public BackgroundWorker speech;
  private BaseScreen dictionary;
  private HistoryStore storage;
  private WordIndex wordIndex;
  private Hashtable wordLists;
  /**
   * Characters of the current selection, cleared and refilled on every paintDetail, so handleKey
   * acts on what was last painted.
   */
  private StringBuffer selectedText = new StringBuffer();
  private boolean queryActive;
  public TextSegmenter content;
  /**
   * Bottom y of the selected text in content coordinates; paintDetail turns it into the scroll
   * offset.
   */
  private int selectionBottom;
  /**
   * Set by the constructor so the static paintBackground can reach the dictionary and image base
   * of the most recently built view.
   */
  private static DetailView instance;
  /**
   * Keyed by file name alone, without imageBase, so a name loaded once is reused whatever base
   * later instances use.
   */
  private static Hashtable imageCache = new Hashtable();
  
  public DetailView(String imageBase, BaseScreen dictionary, HistoryStore storage, WordIndex wordIndex, Hashtable wordLists)
  {
    this.imageBase = imageBase;
    this.dictionary = dictionary;
    this.storage = storage;
    this.wordIndex = wordIndex;
    this.wordLists = wordLists;
    instance = this;
  }
  
  /**
   * Bookmarks the current entry and returns it; if addBookmark throws, the exception is dropped
   * and null is returned.
   */
  public final String getEntry()
  {
    try
    {
      this.storage.addBookmark(this.entry);
      return this.entry;
    }
    catch (Exception e) {}
    return null;
  }
  
  /**
   * Must run before paintDetail because content is only set here; speech must already be assigned
   * whenever pron is non-null.
   */
  public final void load(String word, String pron, String trans)
  {
    this.entry = word;
    this.query = pron;
    // When dictionary.isEnglish is set, the translation is split per character against the cewords
    // header and the query is mapped to highlight ranges; otherwise it is split on spaces against
    // ecwords.
    if (isChinese())
    {
      this.content = TextSegmenter.createCharSegmenter(trans, this.wordIndex, (DictionaryHeader)this.wordLists.get("cewords"));
      
      int[][] ranges = this.dictionary.getRanges();
      this.matchRanges = ((this.query == null) || (this.query.length() <= 0) ? null : CharRowMapper.buildCharRows(ranges, this.query));
    }
    else
    {
      this.content = TextSegmenter.createSpaceSegmenter(trans, this.wordIndex, (DictionaryHeader)this.wordLists.get("ecwords"));
      this.matchRanges = null;
    }
    this.queryActive = false;
    if (pron != null)
    {
      this.speech.speak(pron);
      this.queryActive = true;
    }
    try
    {
      this.storage.addHistory(word);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Cleared so the next paint starts unscrolled.
    this.selectionBottom = 0;
  }
  
  /**
   * Records the entry as a text entry, then lets the owning screen refresh its commands;
   * dictionary must be a ReaderScreen, otherwise the cast fails and the error is only reported.
   */
  public final void execute()
  {
    try
    {
      this.storage.addTextEntry(this.entry);
      ((ReaderScreen)this.dictionary).updateCommands();
    }
    catch (Exception e)
    {
      BaseScreen.printError(e);
    }
  }
  
  private boolean isChinese()
  {
    return this.dictionary.isEnglish;
  }
  
  /**
   * Needs a constructed instance. Anchoring BOTTOM|RIGHT at (width, height) pins the image's lower
   * right corner to the screen's lower right corner whatever the image size.
   */
  public static void paintBackground(Graphics g, int width, int height)
  {
    Image image = instance.loadImage(instance.dictionary.getHint());
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    g.drawRegion(image, 0, 0, imageWidth, imageHeight, 0, width, height, Graphics.BOTTOM | Graphics.RIGHT);
  }
  
  public final void paintDetail(Graphics g, int width, int height)
  {
    try
    {
      TextRenderer renderer = new TextRenderer(g, width, this.font);
      
      int x = 0;
      int y = 0;
      
      y += 2;
      y += renderer.drawWrapped(this.entry, 0, 4, y);
      
      this.content.resetCursor();
      // Read right after resetCursor; when true, the play icon shows its right half and
      // selectionBottom is cleared so nothing scrolls.
      boolean noSelection = !this.content.hasPrevious();
      if (this.queryActive)
      {
        Image bracketImage = loadImage("bracket.png");
        // With ranges, brackets enclose the highlight slices on a row below the headword; without
        // them, x continues after the headword's width.
        if (this.matchRanges != null)
        {
          y += this.lineHeight + 4;
          renderer.queueImage(2, bracketImage, 0, 0, bracketImage.getWidth(), bracketImage.getHeight(), 4, y);
          
          int highlightX = 4 + (bracketImage.getWidth() + 2);
          x = paintHighlights(renderer, this.matchRanges, highlightX, y);
          
          renderer.queueImage(3, bracketImage, 0, 0, bracketImage.getWidth(), bracketImage.getHeight(), x, y);
        }
        else
        {
          x += this.font.charsWidth(this.entry.toCharArray(), 0, this.entry.length());
        }
        Image playImage = loadImage("play.png");
        // the play image holds two icons side by side
        int playWidth = playImage.getWidth() >> 1;
        // The icon stays on the same row 10 pixels further on if it fits; e.g. width 176, x 150,
        // playWidth 20 gives 180, which does not fit, so it moves to x 4 on the next row.
        if (x + 10 + playWidth < width)
        {
          x += 10;
        }
        else
        {
          x = 4;
          y += this.lineHeight + 4;
        }
        if (noSelection) {
          renderer.queueImage(2, playImage, playWidth, 0, playWidth, playImage.getHeight(), x, y);
        } else {
          renderer.queueImage(2, playImage, 0, 0, playWidth, playImage.getHeight(), x, y);
        }
      }
      y += this.lineHeight + 4;
      
      int scrollY = 0;
      
      // Emptied before the segments refill it through paintWrapped.
      this.selectedText.delete(0, this.selectedText.length());
      while (this.content.hasMore())
      {
        String label = this.content.nextRendered();
        String text = this.content.nextText();
        int[] selection = this.content.selection;
        
        renderer.add(label, 0, 4, y);
        // Text is indented by the label's width, and wrapped rows keep that indent.
        y += paintWrapped(renderer, text, 4 + this.font.charsWidth(label.toCharArray(), 0, label.length()), y, selection[0], selection[1], width, height);
      }
      scrollY = 0;
      if (noSelection) {
        this.selectionBottom = 0;
      }
      // Example: height 200 and a selection ending at 246 give scrollY 46, so the selection's last
      // row touches the bottom edge.
      if (this.selectionBottom > height) {
        scrollY = this.selectionBottom - height;
      }
      renderer.paint(g, scrollY, height);
    }
    catch (OutOfMemoryError e)
    {
      DebugTimer.logLine("OutMem in Detail.doPaint");
      BaseScreen.printError(e);
    }
    catch (Throwable t)
    {
      BaseScreen.printError(t);
    }
  }
  
  /**
   * Each range cuts a horizontal slice of the prompt image from column ranges[i][0] to
   * ranges[i][1] and places the slices left to right with a 2 pixel gap; ranges {0,12},{12,30}
   * from x 20 give slices 12 and 18 wide and return 54, where the closing bracket goes.
   */
  private int paintHighlights(TextRenderer renderer, int[][] ranges, int x, int y)
  {
    Image image = loadImage(this.dictionary.getPrompt());
    int height = image.getHeight();
    for (int i = 0; i < ranges.length; i++)
    {
      int width = ranges[i][1] - ranges[i][0];
      renderer.queueImage(2, image, ranges[i][0], 0, width, height, x, y);
      x += width;
      
      x += 2;
    }
    return x;
  }
  
  /**
   * Queues text one character at a time and wraps to a new row when the next character would pass
   * width; returns the height used, i.e. the y advance plus one line, e.g. 16 with no wrap or 48
   * after two wraps at lineHeight 16.
   */
  private int paintWrapped(TextRenderer renderer, String text, int x, int y, int selStart, int selLength, int width, int height)
  {
    int startY = y;
    
    StringBuffer buffer = new StringBuffer();
    
    int column = 0;
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      buffer.append(c);
      
      int charWidth = this.font.charWidth(c);
      if (x + column + charWidth > width)
      {
        y += this.lineHeight;
        column = 0;
      }
      int kind = 0;
      // Characters at indexes selStart to selStart+selLength-1 are drawn as kind 1 and copied into
      // selectedText.
      if ((i >= selStart) && (i < selStart + selLength))
      {
        kind = 1;
        this.selectedText.append(c);
      }
      renderer.add(buffer.toString(), kind, x + column, y);
      if (kind == 1)
      {
        // Extends selectionBottom down to this row; if the row lies more than a screen above the
        // recorded bottom, the bottom is pulled to y + height so the scroll puts this row at the
        // top; e.g. bottom 500, height 200, row y 250 gives 450 and scrollY 250.
        if (y + this.lineHeight > this.selectionBottom) {
          this.selectionBottom = (y + this.lineHeight);
        }
        if (y < this.selectionBottom - height) {
          this.selectionBottom = (y + height);
        }
      }
      column += charWidth;
      
      buffer.delete(0, buffer.length());
    }
    if (buffer.length() > 0) {
      renderer.add(buffer.toString(), 0, x, y);
    }
    return y - startY + this.lineHeight;
  }
  
  /**
   * Cached per name; on IOException nothing is cached and null is returned, so the next call tries
   * again.
   */
  private Image loadImage(String name)
  {
    Image image = (Image)imageCache.get(name);
    if (image != null) {
      return image;
    }
    try
    {
      image = Image.createImage(new StringBuffer().append(this.imageBase).append(name).toString());
      imageCache.put(name, image);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return image;
  }
  
  /**
   * Returns whether the view changed: true for digits, action keys and unlisted codes, the
   * segmenter's answer for the four navigation codes, and false if anything throws.
   */
  public final boolean handleKey(int keyCode)
  {
    try
    {
      boolean changed = true;
      if ((keyCode <= Canvas.KEY_NUM9) && (keyCode >= Canvas.KEY_NUM0))
      {
        this.dictionary.handleCommand(keyCode);
      }
      else if ((keyCode == -5) || (keyCode == -10) || (keyCode == -20))
      {
        // With nothing selected, the action keys replay the pronunciation only if load had one;
        // with a selection, the text is captured before execute records the entry, then a new
        // lookup runs for it.
        if (this.selectedText.length() == 0)
        {
          if (this.queryActive) {
            BackgroundWorker.play();
          }
        }
        else
        {
          String selection = this.selectedText.toString();
          execute();
          
          this.dictionary.list.search();
          this.dictionary.showResult(false, selection);
        }
      }
      else if (keyCode == -3) {
        changed = this.content.previousToken();
      } else if (keyCode == -1) {
        changed = this.content.rewindWord();
      } else if (keyCode == -4) {
        changed = this.content.nextToken();
      } else if (keyCode == -2) {
        changed = this.content.advanceWord();
      }
      return changed;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }
}
