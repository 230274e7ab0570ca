/*
 * Draws one frame at a time from a sprite sheet cut into equal frames, optionally scaled, with an
 * optional label to the right of or below the frame. initSheet sets the sheet, frame size and
 * frame order together and pushes the frame size into the layout. setScale swaps in a scaled copy
 * of the sheet, which painting and layoutContent then use instead of the original. animate steps
 * frames on a timer and counts down repeats, and isActive reports whether repeats remain.
 */
package com.zenvilor.micro.ui;

import com.zenvilor.micro.geom.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite extends ListItem {
  private Image sheet;
  private Image scaledSheet;
  private int frameCount;
  private int frameWidth;
  private int scaledWidth;
  private int frameHeight; 
  private int scaledHeight;
  /**
   * Maps a frame position to a sheet cell index; initSheet fills it as 0, 1, 2 and so on, so the
   * order matches the sheet read row by row.
   */
  private int[] frameOrder;
  private int currentFrame;
  private int transform = 0;
  private long elapsed = 0;
  private int frameDelay = 0;
  /**
   * Remaining loops; -1 means unlimited, and a value of 0 makes isActive return false.
   */
  private int repeatCount = 0;
  private int scalePercent = 100;
  private boolean labelVisible = false;
  private int labelAlign = Graphics.BOTTOM;

  public AnimatedSprite(Image sheet, int sliceWidth, int sliceHeight) {
    super(false, false);
    initSheet(sheet, sliceWidth, sliceHeight, false);
  }
  
  public void initialize() {
    super.initialize();
    
    applyStyle(getResourceValue(53));
    
    // These two resource values become the layout minimum, which resolveWidth and resolveHeight
    // then clamp every later size to.
    int cw = getResourceValue(51);
    int ch = getResourceValue(52);
    layout.setMinSize(cw, ch);
  }

  public AnimatedSprite(Image sheet) {
    this(sheet, sheet.getWidth(), sheet.getHeight());
  }

  public void setDelayAndRepeat(int frameDelay, int repeatCount) {
    // A negative delay is rejected, as is any negative repeat count other than -1; a delay of 0
    // means animate never changes frames.
    if ((frameDelay < 0) || (repeatCount < 0 && repeatCount != -1)) {
      throw new IllegalArgumentException();
    }

    this.frameDelay = frameDelay;
    this.repeatCount = repeatCount;
  }

  public boolean animate(long deltaTime) {

    boolean changed = super.animate(deltaTime);
    elapsed += System.currentTimeMillis() - deltaTime;  
    
    // A frame steps only when elapsed is strictly greater than frameDelay, and elapsed then
    // restarts from zero, so each frame change resets the timer.
    if (frameDelay > 0 && elapsed > frameDelay) {
      nextFrame();
      elapsed = 0;
      
      //-1 is infinity
      if (currentFrame == 0 && repeatCount != -1) { 
        // The count drops once each time nextFrame wraps back to frame 0, so once per full loop;
        // with 4 frames and repeatCount 2 it reaches 0 after 8 frame steps.
        repeatCount -= 1;
      }
      
      return true;
    }
    
    return changed;
  }

  public boolean isActive(boolean recurse) {
    // The recurse argument is not consulted.
    return repeatCount > 0 || repeatCount == -1;
  }

  protected void paintContent(Graphics g, Rect rect) {
    Image img = scaledSheet == null ? sheet : scaledSheet;
    int fw = scaledSheet == null ? frameWidth : scaledWidth;
    int fh = scaledSheet == null ? frameHeight : scaledHeight;
    
    if (img != null) {
      // Cells are numbered row by row: a sheet 96 pixels wide with 32-pixel frames holds 3 per
      // row, so cell 4 lands in row 1, column 1 and is read from (32, fh).
      int row = frameOrder[currentFrame] / (img.getWidth() / fw);
      int width = img.getWidth();
      int col = frameOrder[currentFrame] - (row * (width / fw));
      int adjX = 0;
      
      // Centers the frame horizontally in rect when the layout's inner width differs from the
      // frame width, except with a label on the right, where the frame stays at the left edge.
      if ((layout.getInnerWidth() != fw) && (labelAlign != Graphics.RIGHT)) {
        adjX = (rect.width - fw) / 2;
      }
      
      // A sheet holding a single frame is drawn whole with drawImage, which takes no transform;
      // multi-frame sheets go through drawRegion, which applies transform.
      if ((img.getWidth() == fw) && (img.getHeight() == fh)) {
        g.drawImage(img, adjX, 0, 0); 
      } else {
        g.drawRegion(img, col * fw, row * fh, 
          fw, fh, transform, adjX, 0, 0);
      }
      
      if (labelVisible && label != null) {
        switch (labelAlign) {
          case Graphics.RIGHT:
            // Each translate is undone right after the label paints, so the caller's origin is
            // restored.
            g.translate(fw, (rect.height - label.getHeight()) / 2);
            label.paint(g);
            g.translate(-fw, -((rect.height - label.getHeight()) / 2));
            break;
          case Graphics.BOTTOM:
            g.translate((rect.width - label.getWidth()) / 2, fh);
            label.paint(g);
            g.translate(-((rect.width - label.getWidth()) / 2), -fh);
            break;
        }
      }
    }
  }

  /**
   * The index is into frameOrder, so it must be below getFrameCount.
   */
  public void setFrame(int frameNumber) {
    if ((frameNumber < 0) || (frameNumber >= this.frameOrder.length))
      throw new IndexOutOfBoundsException(frameNumber + " is out of bounds");
    
    currentFrame = frameNumber;
  }

  /**
   * Returns -1 only before any sheet has been set.
   */
  public int getFrameCount() {
    if (frameOrder != null)
      return frameOrder.length;
    
    return -1;
  }
  
  public void nextFrame() {
    // Wraps to frame 0 after the last frame.
    if ((currentFrame + 1) > (frameOrder.length - 1)) {
      currentFrame = 0;
    } else {
      currentFrame += 1;
    }
  }
  
  public void setSheet(Image sheet, int frameWidth, int frameHeight) {
    if (sheet == null)
      throw new NullPointerException("No image provided");
    
    if (frameWidth < 1 || frameHeight < 1)
      throw new IllegalArgumentException("frame width and height" + 
        " must be greater or equeal to 1");

    if ((sheet.getWidth() % frameWidth) != 0 
      || (sheet.getHeight() % frameHeight) != 0) 
      throw new IllegalArgumentException("Image height and width" + 
        " must be integer multiple of frame height and width");
    
    // The scaled copy was made from the old sheet, so it is discarded and painting falls back to
    // the unscaled sheet.
    scaledSheet = null;
    initSheet(sheet, frameWidth, frameHeight, false);
  }
  
  public void setScale(int percent) {
    // A repeated percent returns before validation, so the call does nothing.
    if (scalePercent == percent) {
      return;
    } else if (percent <= 0) {
      throw new IllegalArgumentException();
    } else if (percent == 100) {
      if (scaledSheet != null) {
        scaledSheet = null;
        BoundsLayout layout = getLayout();
        layout.resolveWidth(frameWidth);
        layout.resolveHeight(frameHeight);
      }
    } else {
      // Integer percent math truncates: at 50, a 32x32 frame on a 96x64 sheet becomes 16x16 on a
      // 48x32 sheet.
      scaledWidth = percent * frameWidth / 100;
      scaledHeight = percent * frameHeight / 100;
      scaledSheet = AppHost.scaleImage(sheet, 
        percent * sheet.getWidth() / 100, 
        percent * sheet.getHeight() / 100);
      
      BoundsLayout layout = getLayout();
      layout.resolveWidth(scaledWidth);
      layout.resolveHeight(scaledHeight);
    }
    
    // Stored only after the new size has been applied; a rejected percent throws first and leaves
    // the state unchanged.
    scalePercent = percent;
    invalidate();
  }
  
  public int getScale() {
    return scalePercent;
  }
  
  public void setLabelVisible(boolean visible) {
    this.labelVisible = visible;
  }
  
  public void setLabelAlign(int align) {
    // Only RIGHT and BOTTOM are accepted.
    switch (align) {
      case Graphics.RIGHT:
      case Graphics.BOTTOM:
        this.labelAlign = align;
        break;
      default:
        throw new IllegalArgumentException();
    }
  }
  
  /**
   * keepFrame false resets the sprite to frame 0; both callers here pass false.
   */
  private void initSheet(
    Image sheet, int frameWidth, int frameHeight, boolean keepFrame) {
    this.sheet = sheet;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    
    // The layout is resolved to the bare frame size here; layoutContent later recalculates it with
    // the label included.
    BoundsLayout layout = getLayout();
    layout.resolveWidth(this.frameWidth);
    layout.resolveHeight(this.frameHeight);
    
    // Frame count is columns times rows, for example a 96x64 sheet with 32x32 frames gives 3 * 2 =
    // 6; integer division drops any partial column or row.
    frameCount = 
      (this.sheet.getWidth()  / this.frameWidth) 
        * (this.sheet.getHeight() / this.frameHeight);
    
    frameOrder = new int[frameCount];

    for (int i = 0; i < frameOrder.length; i++) {
      frameOrder[i] = i;
    }
    
    if (!keepFrame)
      setFrame(0);
  }
  
  protected void layoutContent(int maxWidth, int maxHeight) {
    int w = 0;
    int h = 0;
    
    if (scaledSheet != null) {
      w = scaledWidth;
      h = scaledHeight;
    } else {
      w = frameWidth;
      h = frameHeight;
    }
    
    // The label widens the item by its width and takes the taller height when placed on the right;
    // placed below, it takes the wider width and adds its height. A 32x32 frame with a 40x10 label
    // below gives content of 40x42.
    if (labelVisible && label != null) {
      label.setStyle(2);
      label.layout(maxWidth, maxHeight);
      
      switch (labelAlign) {
        case Graphics.RIGHT:
          w += label.getWidth();
          h = Math.max(h, label.getHeight());
          break;
        case Graphics.BOTTOM:
          w = Math.max(w, label.getWidth());
          h += label.getHeight();
          break;
      }
    }
    
    layout.resolveWidth(w);
    layout.resolveHeight(h);
  }
  
  Image getSheet() {
    return sheet;
  }
  
  protected boolean isFixedSize() {
    return false;
  }
}
