/*
 * Animates a ListItem from a start value to an end value, either moving its layout position in
 * mode 0 or changing a sprite's scale percent using the X values in mode 1. attach sets the target
 * and calls prepare, which computes distances and directions and applies the start value. Each
 * advance call then takes one shrinking step toward the end. Once nothing remains, the next
 * advance stops the transition and notifies the listener.
 */
package com.zenvilor.micro.ui;

public class Transition {
  protected ListItem target;
  protected int progress = 0;
  
  private ItemListener listener;
  private int mode;
  private boolean targetIsAnimated;
  private int fractionX;
  private int fractionY;
  private int stepX;
  private int stepY;
  private int dirX;
  private int dirY;
  private int startX;
  private int startY;
  private int endX;
  private int endY;
  private int remainingX;
  private int remainingY;
  private int minStepX;
  private int minStepY;
  private boolean running;
  
  public Transition(int mode, int startX, int startY, 
    int endX, int endY, int stepX, int stepY,
    int subStepX, int subStepY) {
    this.mode = mode;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
    // Steps are stored as magnitudes; the direction comes from dirX and dirY.
    this.stepX = Math.abs(stepX);
    this.stepY = Math.abs(stepY);
    // Percentage applied to the step on each advance.
    this.fractionX = subStepX;
    this.fractionY = subStepY; 
  }
  
  final void attach(ListItem target) {
    this.target = target;
    targetIsAnimated = target instanceof AnimatedSprite;
    prepare();
  }
  
  protected void prepare() {
    if (target == null) {
      running = false;
      return;
    }
    
    remainingX = Math.abs(endX - startX);
    remainingY = Math.abs(endY - startY);
    
    // direction on each axis, -1 or 1
    if (remainingX > 0) {
      // Yields -1 or 1: start 10 and end 4 give a remaining distance of 6, and -6 / 6 = -1.
      dirX = (endX - startX) / remainingX;
    } else {
      dirX = 1;
    }
    
    if (remainingY > 0) {
      dirY = (endY - startY) / remainingY;
    } else {
      dirY = 1;
    }
    
    switch (mode) {
      case 0: // move
        minStepX = 1;
        minStepY = 1;
        target.getLayout().setPosition(startX, startY);
        break;
      case 1: // scale
        // Scale uses only the X values, as percentages; remainingY is zeroed so Y never steps, and
        // each scale step is at least 5 percent.
        if (!targetIsAnimated)
          throw new RuntimeException("non sprite not supported for scale");
        minStepX = 5;
        remainingY = 0;
        applyValue(startX);
        break;
    }  
    
    running = true;
  }
  
  public int getProgress() {
    return progress;
  }
  
  public void setListener(ItemListener listener) {
    this.listener = listener;
  }
  
  protected void notifyFinished() {
    // target.transitionFinished is reached only when a listener is set.
    if (listener != null) {
      listener.onItemTransition(this, target);
      if (target != null) target.transitionFinished(this);
    }
  }
  
  public boolean advance(long time) {
    if (!running || target == null) 
      return false;
    
    if (remainingX != 0 || remainingY != 0) {
        // Each call shrinks the step by the fraction, then keeps it at least the minimum and at
        // most what remains, so the last step lands exactly on the end. For example, step 20,
        // fraction 50 and remaining 30 in mode 0 give steps of 10, 5, 2, then 1 per call.
        stepX = stepX * fractionX / 100;
        stepY = stepY * fractionY / 100;
        stepX = Math.max(stepX, minStepX);
        stepY = Math.max(stepY, minStepY);
        stepX = Math.min(stepX, remainingX);
        stepY = Math.min(stepY, remainingY);

      remainingX -= stepX;
      remainingY -= stepY;
      
      switch (mode) {
        case 0:
          target.getLayout().moveBy(stepX * dirX, stepY * dirY);
          break;
        case 1:
          applyValue(((AnimatedSprite)target).getScale() + (stepX*dirX));
          break;
      }
    } else {
      // The finishing call still returns true; only later calls return false.
      running = false;
      notifyFinished();
    }
    
    return true;
  }
  
  private void applyValue(int value) {
    if (targetIsAnimated) {
      ((AnimatedSprite)target).setScale(value);
    } else {
      target.getLayout().resetMaxFlags();
      target.getLayout().resetMinFlags();
      
      int width = (value & target.getWidth()) / 100;
      int height = (value & target.getHeight()) / 100;
      
      target.getLayout().setMaxSize(width, height);
      target.getLayout().setMinSize(width, height);
    }
  }
}
