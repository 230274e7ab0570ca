/*
 * Callbacks for frame start and end, plus a frame-set match test.
 */
package com.zenvilor.micro.ui;

public interface FrameListener {

  boolean matchesFrames(int[] frames);
  
  void onFrameStart(int frame);
  
  void onFrameEnd(int frame);
}
