/*
 * Canvas that shows every frame of one sprite as a grid of cells and lets the user move a cursor
 * over them with game actions. Layout is computed on show and again whenever the canvas size
 * changes: it picks the cell padding and the column and row counts, then centers the grid. FIRE
 * hands an OK command and this canvas to the owning box, which can read the choice through
 * getSelectedIndex.
 */
package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

class GridMenu extends Canvas {
  private final SmileyTextBox owner;
  private AnimatedSprite sprite;
  
  private int cursorRow;
  private int cursorColumn;
  
  private int columns;
  private int rows;
  /**
   * Starts as the sprite's frame count; layoutGrid lowers it when the grid is too tall for the
   * view, and frames past it are neither shown nor selectable.
   */
  int itemCount;
  private int cellWidth;
  private int cellHeight;
  
  int viewWidth;
  int viewHeight;
  private int originX;
  private int originY;
  private int cellPadding;
  
  public GridMenu(SmileyTextBox owner, AnimatedSprite sprite) {
    this.owner = owner;
    setFullScreenMode(false);
    resetCursor();
    
    this.sprite = sprite;
    itemCount = sprite.getFrameCount();
  }
  
  public void resetCursor() {
    cursorRow = 0;
    cursorColumn = 0;
  }
  
  public int getSelectedIndex() {
    return (cursorRow * columns) + (cursorColumn);
  }
  
  protected void paint(Graphics g) {
    // Lays the grid out again when the canvas size no longer matches the last layout.
    if (viewWidth != getWidth() || viewHeight != getHeight()) {
      layoutGrid();
    }
    
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());
    
    int startX = originX;
    int cursorX = startX;
    int cursorY = originY;
      
    for (int frame = 0, i = 0; 
      i < rows && frame < itemCount; 
      cursorY += cellHeight, i++) {
      for (int j = 0; j < columns&&frame < itemCount; j++) {
        // One sprite is reused for every cell: its frame is switched and its position zeroed
        // before each paint, so it is left on the last frame drawn.
        sprite.setFrame(frame);
        sprite.layout.setPosition(0, 0);
        
        g.translate(cursorX + cellPadding, cursorY + cellPadding);
        sprite.paint(g);
        
        if (frame == getSelectedIndex()) {
          g.setColor(0x000000);
          g.drawRect(-1, -1, sprite.getWidth() + 2, sprite.getHeight() + 2);
        }
        
        // Resets the translation to the canvas origin before the next cell.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        cursorX += cellWidth;
        frame += 1;
      }
      
      cursorX = startX;
    }
  }
  
  private void layoutGrid() {
    viewWidth = getWidth();
    viewHeight = getHeight();
    
    // First tries a 1-pixel border and 1-pixel cell padding, then none, then drops frames from the
    // end until the rows fit.
    setCellMetrics(1, 1, 1);
    
    if (rows * cellHeight > viewHeight) {
      setCellMetrics(0, 0, 0);
    }
    
    while ((rows * cellHeight) > viewHeight && itemCount > 0) {
      itemCount -= 1;
      setCellMetrics(0, 0, 0);
    }
    
    // center the grid in the view
    originX = (viewWidth - (columns * cellWidth)) / 2;
    originY = (viewHeight - (rows * cellHeight)) / 2;
  }
  
  private void setCellMetrics(
    int originX, int originY, int cellPadding) {
    this.originX = originX;
    this.originY = originY;
    this.cellPadding = cellPadding;
    
    cellWidth = sprite.getWidth() + 2 * cellPadding;
    cellHeight = sprite.getHeight() + 2 * cellPadding;
    
    // Columns fit within the view minus twice the left margin, and rows round up: 10 items in 4
    // columns give 2 rows plus 1 for the remainder, so 3.
    columns = (viewWidth - 2 * originX) / cellWidth;
    rows = itemCount / columns;
    
    if (itemCount % columns > 0) {
      rows++;
    }
  }
  
  protected void showNotify() {
    layoutGrid();
  }
  
  protected void keyPressed(int keyCode) {
    moveCursor(getGameAction(keyCode));
  }
  
  protected void keyRepeated(int keyCode) {
    moveCursor(getGameAction(keyCode));
  }
  
  private void moveCursor(int action) {
    switch (action) {
      // UP and DOWN wrap around the rows. LEFT from the first column moves to the last column of
      // the row above, and RIGHT past a row's end or past the last item moves to the first column
      // of the row below.
      case UP:
        cursorRow -= 1;
        if (cursorRow < 0) {
          cursorRow = rows - 1;
        }
        break;
      case LEFT:
        cursorColumn -= 1;
        if (cursorColumn < 0) {
          cursorColumn = columns - 1;
          moveCursor(UP);
        }
        break;
      case RIGHT:
        cursorColumn += 1;
        if (cursorColumn == columns || getSelectedIndex() >= itemCount) {
          cursorColumn = 0;
          moveCursor(DOWN);
        }
        break;
      case DOWN:
        cursorRow += 1;
        if (cursorRow == rows) {
          cursorRow = 0;
        }
        break;
      case FIRE:
        owner.commandAction(new Command("", Command.OK, 0), this);
        break;
    }
    
    // Pulls the cursor left until it lands on an item, since the last row may be short. With 10
    // items in 4 columns, DOWN onto row 2, column 3 gives index 11, so the column drops to 1 and
    // the index becomes 9.
    while (getSelectedIndex() >= itemCount) {
      cursorColumn--;
    }
    
    repaint();
  }
}
