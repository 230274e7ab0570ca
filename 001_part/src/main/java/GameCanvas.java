/*
 * Draws a DetailView and routes key presses. Key code -11 goes to the ReaderScreen's
 * handleCommand, and other keys go to the view, with a repaint only when it reports a change. Each
 * press also stamps dict.startTime.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {
   public DetailView screen;
   public ReaderScreen controller;

   public GameCanvas(DetailView screen, ReaderScreen controller) {
      this.screen = screen;
      this.controller = controller;
   }

   public final void paint(Graphics graphics) {
      this.screen.paintDetail(graphics, this.getWidth(), this.getHeight());
   }

   public final void keyPressed(int keyCode) {
      this.controller.dict.startTime = System.currentTimeMillis();
      if(keyCode == -11) {
         this.controller.handleCommand(keyCode);
      } else if(this.screen.handleKey(keyCode)) {
         this.repaint();
      }

   }

   public final void keyRepeated(int keyCode) {
      // Held keys repeat the same handling as a fresh press.
      this.keyPressed(keyCode);
   }
}
