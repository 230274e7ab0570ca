import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ReaderCanvas extends Canvas
{
  public WordListPanel reader;
  public ReaderScreen owner;
  
  public ReaderCanvas(WordListPanel paramWordListPanel, ReaderScreen paramReaderScreen)
  {
    this.reader = paramWordListPanel;
    this.owner = paramReaderScreen;
  }
  
  public final void paint(Graphics paramGraphics)
  {
    this.reader.paint(paramGraphics, getWidth(), getHeight());
  }
  
  public final void keyPressed(int paramInt)
  {
    this.owner.dict.startTime = System.currentTimeMillis();
    this.owner.handleCommand(paramInt);
  }
  
  public final void keyRepeated(int paramInt)
  {
    keyPressed(paramInt);
  }
}
