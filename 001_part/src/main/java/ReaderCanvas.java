/*
 * Canvas that passes painting to a WordListPanel at the canvas's own size, and passes every key
 * press or repeat to ReaderScreen.handleCommand after stamping the owner's dict.startTime.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ReaderCanvas extends Canvas
{
  public WordListPanel reader;
  public ReaderScreen owner;
  
  public ReaderCanvas(WordListPanel reader, ReaderScreen owner)
  {
    this.reader = reader;
    this.owner = owner;
  }
  
  public final void paint(Graphics graphics)
  {
    this.reader.paint(graphics, getWidth(), getHeight());
  }
  
  public final void keyPressed(int keyCode)
  {
    this.owner.dict.startTime = System.currentTimeMillis();
    this.owner.handleCommand(keyCode);
  }
  
  /**
   * Repeats count as fresh presses, so holding a key keeps acting.
   */
  public final void keyRepeated(int keyCode)
  {
    keyPressed(keyCode);
  }
}
