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
  private int[][] matchRanges;
  private String imageBase;
  public BackgroundWorker speech;
  private BaseScreen dictionary;
  private HistoryStore storage;
  private WordIndex wordIndex;
  private Hashtable wordLists;
  private StringBuffer selectedText = new StringBuffer();
  private boolean queryActive;
  public TextSegmenter content;
  private int selectionBottom;
  private static DetailView instance;
  private static Hashtable imageCache = new Hashtable();
  
  public DetailView(String paramString, BaseScreen paramBaseScreen, HistoryStore paramHistoryStore, WordIndex paramWordIndex, Hashtable paramHashtable)
  {
    this.imageBase = paramString;
    this.dictionary = paramBaseScreen;
    this.storage = paramHistoryStore;
    this.wordIndex = paramWordIndex;
    this.wordLists = paramHashtable;
    instance = this;
  }
  
  public final String getEntry()
  {
    try
    {
      this.storage.addBookmark(this.entry);
      return this.entry;
    }
    catch (Exception localException) {}
    return null;
  }
  
  public final void load(String paramString1, String paramString2, String paramString3)
  {
    this.entry = paramString1;
    this.query = paramString2;
    if (isChinese())
    {
      this.content = TextSegmenter.createCharSegmenter(paramString3, this.wordIndex, (DictionaryHeader)this.wordLists.get("cewords"));
      
      int[][] arrayOfInt = this.dictionary.getRanges();
      this.matchRanges = ((this.query == null) || (this.query.length() <= 0) ? null : CharRowMapper.buildCharRows(arrayOfInt, this.query));
    }
    else
    {
      this.content = TextSegmenter.createSpaceSegmenter(paramString3, this.wordIndex, (DictionaryHeader)this.wordLists.get("ecwords"));
      this.matchRanges = null;
    }
    this.queryActive = false;
    if (paramString2 != null)
    {
      this.speech.speak(paramString2);
      this.queryActive = true;
    }
    try
    {
      this.storage.addHistory(paramString1);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    this.selectionBottom = 0;
  }
  
  public final void execute()
  {
    try
    {
      this.storage.addTextEntry(this.entry);
      ((ReaderScreen)this.dictionary).updateCommands();
    }
    catch (Exception localException)
    {
      BaseScreen.printError(localException);
    }
  }
  
  private boolean isChinese()
  {
    return this.dictionary.isEnglish;
  }
  
  public static void paintBackground(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    Image localImage = instance.loadImage(instance.dictionary.getHint());
    int i = localImage.getWidth();
    int j = localImage.getHeight();
    paramGraphics.drawRegion(localImage, 0, 0, i, j, 0, paramInt1, paramInt2, Graphics.BOTTOM | Graphics.RIGHT);
  }
  
  public final void paintDetail(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    try
    {
      TextRenderer localTextRenderer = new TextRenderer(paramGraphics, paramInt1, this.font);
      
      int i = 0;
      int j = 0;
      
      j += 2;
      j += localTextRenderer.drawWrapped(this.entry, 0, 4, j);
      
      this.content.resetCursor();
      boolean bool = !this.content.hasPrevious();
      if (this.queryActive)
      {
        Image localImage1 = loadImage("bracket.png");
        if (this.matchRanges != null)
        {
          j += this.lineHeight + 4;
          localTextRenderer.queueImage(2, localImage1, 0, 0, localImage1.getWidth(), localImage1.getHeight(), 4, j);
          
          int k = 4 + (localImage1.getWidth() + 2);
          i = paintHighlights(localTextRenderer, this.matchRanges, k, j);
          
          localTextRenderer.queueImage(3, localImage1, 0, 0, localImage1.getWidth(), localImage1.getHeight(), i, j);
        }
        else
        {
          i += this.font.charsWidth(this.entry.toCharArray(), 0, this.entry.length());
        }
        Image localImage2 = loadImage("play.png");
        // the play image holds two icons side by side
        int playWidth = localImage2.getWidth() >> 1;
        if (i + 10 + playWidth < paramInt1)
        {
          i += 10;
        }
        else
        {
          i = 4;
          j += this.lineHeight + 4;
        }
        if (bool) {
          localTextRenderer.queueImage(2, localImage2, playWidth, 0, playWidth, localImage2.getHeight(), i, j);
        } else {
          localTextRenderer.queueImage(2, localImage2, 0, 0, playWidth, localImage2.getHeight(), i, j);
        }
      }
      j += this.lineHeight + 4;
      
      int m = 0;
      int n = 0;
      
      this.selectedText.delete(0, this.selectedText.length());
      while (this.content.hasMore())
      {
        String str1 = this.content.nextRendered();
        String str2 = this.content.nextText();
        int[] arrayOfInt = this.content.selection;
        
        localTextRenderer.add(str1, 0, 4, j);
        j += paintWrapped(localTextRenderer, str2, 4 + this.font.charsWidth(str1.toCharArray(), 0, str1.length()), j, arrayOfInt[0], arrayOfInt[1], paramInt1, paramInt2);
      }
      n = 0;
      if (bool) {
        this.selectionBottom = 0;
      }
      if (this.selectionBottom > paramInt2) {
        n = this.selectionBottom - paramInt2;
      }
      localTextRenderer.paint(paramGraphics, n, paramInt2);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      DebugTimer.logLine("OutMem in Detail.doPaint");
      BaseScreen.printError(localOutOfMemoryError);
    }
    catch (Throwable localThrowable)
    {
      BaseScreen.printError(localThrowable);
    }
  }
  
  private int paintHighlights(TextRenderer paramTextRenderer, int[][] paramArrayOfInt, int paramInt1, int paramInt2)
  {
    Image localImage = loadImage(this.dictionary.getPrompt());
    int i = localImage.getHeight();
    for (int j = 0; j < paramArrayOfInt.length; j++)
    {
      int k = paramArrayOfInt[j][1] - paramArrayOfInt[j][0];
      paramTextRenderer.queueImage(2, localImage, paramArrayOfInt[j][0], 0, k, i, paramInt1, paramInt2);
      paramInt1 += k;
      
      paramInt1 += 2;
    }
    return paramInt1;
  }
  
  private int paintWrapped(TextRenderer paramTextRenderer, String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    int i = paramInt2;
    
    StringBuffer localStringBuffer = new StringBuffer();
    
    int j = 0;
    for (int k = 0; k < paramString.length(); k++)
    {
      char c = paramString.charAt(k);
      localStringBuffer.append(c);
      
      int m = this.font.charWidth(c);
      if (paramInt1 + j + m > paramInt5)
      {
        paramInt2 += this.lineHeight;
        j = 0;
      }
      int n = 0;
      if ((k >= paramInt3) && (k < paramInt3 + paramInt4))
      {
        n = 1;
        this.selectedText.append(c);
      }
      paramTextRenderer.add(localStringBuffer.toString(), n, paramInt1 + j, paramInt2);
      if (n == 1)
      {
        if (paramInt2 + this.lineHeight > this.selectionBottom) {
          this.selectionBottom = (paramInt2 + this.lineHeight);
        }
        if (paramInt2 < this.selectionBottom - paramInt6) {
          this.selectionBottom = (paramInt2 + paramInt6);
        }
      }
      j += m;
      
      localStringBuffer.delete(0, localStringBuffer.length());
    }
    if (localStringBuffer.length() > 0) {
      paramTextRenderer.add(localStringBuffer.toString(), 0, paramInt1, paramInt2);
    }
    return paramInt2 - i + this.lineHeight;
  }
  
  private Image loadImage(String paramString)
  {
    Image localImage = (Image)imageCache.get(paramString);
    if (localImage != null) {
      return localImage;
    }
    try
    {
      localImage = Image.createImage(new StringBuffer().append(this.imageBase).append(paramString).toString());
      imageCache.put(paramString, localImage);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return localImage;
  }
  
  public final boolean handleKey(int paramInt)
  {
    try
    {
      boolean bool = true;
      if ((paramInt <= Canvas.KEY_NUM9) && (paramInt >= Canvas.KEY_NUM0))
      {
        this.dictionary.handleCommand(paramInt);
      }
      else if ((paramInt == -5) || (paramInt == -10) || (paramInt == -20))
      {
        if (this.selectedText.length() == 0)
        {
          if (this.queryActive) {
            BackgroundWorker.play();
          }
        }
        else
        {
          String str = this.selectedText.toString();
          execute();
          
          this.dictionary.list.search();
          this.dictionary.showResult(false, str);
        }
      }
      else if (paramInt == -3) {
        bool = this.content.previousToken();
      } else if (paramInt == -1) {
        bool = this.content.rewindWord();
      } else if (paramInt == -4) {
        bool = this.content.nextToken();
      } else if (paramInt == -2) {
        bool = this.content.advanceWord();
      }
      return bool;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }
}
