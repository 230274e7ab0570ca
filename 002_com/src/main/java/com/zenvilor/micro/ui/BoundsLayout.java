/*
 * Tracks an item's position and size limits, packing each width and height pair into one int, and
 * packing four-edge padding, margin and border into one int each with one byte per edge.
 * resolveWidth and resolveHeight take a content size, add the insets, clamp to any minimum and
 * maximum set, and store the result in sizeLimits. The inner-size and bounds getters subtract
 * those insets again. Each inset setter records the current inner size first and re-resolves from
 * it, so the content area keeps its size while the outer size absorbs the change. The setter then
 * invalidates the owning item.
 */
package com.zenvilor.micro.ui;

import com.zenvilor.micro.geom.Rect;
import javax.microedition.lcdui.Graphics;

public class BoundsLayout {
  private int x;
  private int y;
  /**
   * Stored separately from sizeLimits and read only through getWidth and peekWidth.
   */
  private int width;

  /**
   * The upper 16 bits hold the value resolveWidth writes and the lower 16 bits the value
   * resolveHeight writes; getHeightLimit returns the upper half and getWidthLimit the lower half.
   */
  private int sizeLimits;
  /**
   * Maximum width sits in the upper 16 bits and maximum height in the lower 16 bits; minLimits
   * packs the minimums the same way.
   */
  private int maxLimits;
  private int minLimits;
  
  /**
   * Top edge in bits 24-31, bottom in 16-23, left in 8-15, right in 0-7; margin and border use the
   * same packing.
   */
  private int padding;
  private int margin;
  /**
   * Added once per side in the inset sums, and writeBounds grows by it on each side while the
   * owner is focused.
   */
  private int offset;
  private int border;
  
  private final ListItem owner;
  private boolean hasMaxWidth;
  private boolean hasMaxHeight;
  
  private boolean hasMinWidth;
  private boolean hasMinHeight;
  
  
  public BoundsLayout(
    ListItem behavior, boolean fixedWidth, boolean fixedHeight) {
    this.owner = behavior;
    hasMinHeight = hasMinWidth = hasMaxHeight = hasMaxWidth = false;
    hasMinWidth = fixedWidth;
    hasMaxHeight = fixedHeight;
  }
  
  public void moveBy(int xDelta, int yDelta) {
    setPosition(getX() + xDelta, getY() + yDelta);
  }
  
  public void setPosition(int x, int y) {
    this.x = x; this.y = y;
  }
  
  public void setWidth(int width) {
    this.width = width;
  }
  
  public int getWidth() {
    return width;
  }
  
  public int getX() {
    return x;
  }
  public int getY() {
    return y;
  }
  public int getWidthLimit() {
    return sizeLimits & 0xFFFF;
  }
  
  public void setMinWidth(int width) {
    // Keeps the height half and replaces only the width half.
    minLimits &= 0xFFFF;
    
    // A new minimum is capped at an existing maximum, so the minimum never exceeds it; setMaxWidth
    // likewise raises a new maximum to an existing minimum. For example, with a maximum of 100,
    // setMinWidth(120) stores 100.
    if (hasMaxWidth) {
      minLimits |= ((Math.min(
        (maxLimits & 0xFFFF0000) >>> 16, width) & 0xFFFF) << 16);
    } else {
      minLimits |= ((width & 0xFFFF) << 16);
    }
    
    hasMinWidth = true;
  }
  
  public void setMaxWidth(int width) {
    maxLimits &= 0xFFFF;
    
    if (hasMinWidth) {
      maxLimits |= ((Math.max(
        (minLimits & 0xFFFF0000) >>> 16, width) & 0xFFFF) << 16);
    } else {
      maxLimits |= ((width & 0xFFFF) << 16);
    }
    
    hasMaxWidth = true;
  }
  
  /**
   * Same rule as the width setters, applied to the lower 16 bits.
   */
  public void setMaxHeight(int height) {
    maxLimits &= 0xFFFF0000;
    
    if (hasMinHeight) {
      maxLimits |= (Math.max(minLimits & 0xFFFF, height) & 0xFFFF);
    } else {
      maxLimits |= (height & 0xFFFF);
    }
    
    hasMaxHeight = true;
  }
  
  public void setMaxSize(int width, int height) {
    setMaxWidth(width);
    setMaxHeight(height);
  }
  
  public void setMinSize(int width, int height) {
    setMinWidth(width);
    setMinHeight(height);
  }
  
  public void setMinHeight(int height) {
    minLimits &= 0xFFFF0000;
    
    if (hasMaxHeight) {
      minLimits |= (Math.min(maxLimits & 0xFFFF, height) & 0xFFFF);
    } else {
      minLimits |= (height & 0xFFFF);
    }
    
    hasMinHeight = true;
  }
  
  public int getHeightLimit() {
    return (sizeLimits & 0xFFFF0000) >>> 16;
  }
  
  /**
   * Edge 0 sets all four edges; otherwise edge is a mask of Graphics.TOP, BOTTOM, LEFT and RIGHT,
   * and only the bytes for those edges change.
   */
  public void setPadding(int value, int edge) {
    if (value < 0)
      throw new IllegalArgumentException();
    
    // The inner size is captured before the change and resolved again afterwards, so the content
    // keeps its size. For example, an inner width of 50 with no limits becomes an outer width of
    // 54 when left padding rises from 0 to 4.
    int beforeWidth = getInnerWidth();
    int beforeHeight = getInnerHeight();
    
    if (edge == 0) {
      padding = 0;
      padding |= (value << 24);
      padding |= (value << 16);
      padding |= (value << 8);
      padding |= value;
    } else {
      if ((edge & Graphics.TOP) != 0) {
        padding &= 0x00FFFFFF;
        padding |= (value << 24);
      }
      
      if ((edge & Graphics.BOTTOM) != 0) {
        padding &= 0xFF00FFFF;
        padding |= (value << 16);
      }
      
      if ((edge & Graphics.LEFT) != 0) {
        padding &= 0xFFFF00FF;
        padding |= (value << 8);
      }
      
      if ((edge & Graphics.RIGHT) != 0) {
        padding &= 0xFFFFFF00;
        padding |= value;
      }
    }
    
    resolveWidth(beforeWidth);
    resolveHeight(beforeHeight);
    
    owner.invalidate();
  }

  public void setMargin(int value, int edge) {
    if (value < 0)
      throw new IllegalArgumentException();
    
    // Same capture and re-resolve sequence as setPadding, applied to the margin bytes.
    int beforeWidth = getInnerWidth();
    int beforeHeight = getInnerHeight();
    
    if (edge == 0) {
      margin = 0;
      margin |= (value << 24);
      margin |= (value << 16);
      margin |= (value << 8);
      margin |= value;
    } else {
      if ((edge & Graphics.TOP) != 0) {
        margin &= 0x00FFFFFF;
        margin |= (value << 24);
      }
      
      if ((edge & Graphics.BOTTOM) != 0) {
        margin &= 0xFF00FFFF;
        margin |= (value << 16);
      }
      
      if ((edge & Graphics.LEFT) != 0) {
        margin &= 0xFFFF00FF;
        margin |= (value << 8);
      }
      
      if ((edge & Graphics.RIGHT) != 0) {
        margin &= 0xFFFFFF00;
        margin |= value;
      }
    }
    
    resolveWidth(beforeWidth);
    resolveHeight(beforeHeight);
    
    owner.invalidate();
  }  
  
  public void setOffset(int offset) {
    // Any value is accepted; offset counts once per side in each inset sum, so each outer
    // dimension changes by twice the offset.
    int beforeWidth = getInnerWidth();
    int beforeHeight = getInnerHeight();
    
    this.offset = offset;

    resolveWidth(beforeWidth);
    resolveHeight(beforeHeight);
    
    owner.invalidate();
  }
  
  public void setBorder(int value, int edge) {
    if (value < 0)
      throw new IllegalArgumentException();
    
    // Same capture and re-resolve sequence as setPadding, applied to the border bytes.
    int beforeWidth = getInnerWidth();
    int beforeHeight = getInnerHeight();
    
    if (edge == 0) {
      border = 0;
      border |= (value << 24);
      border |= (value << 16);
      border |= (value << 8);
      border |= value;
    } else {
      if ((edge & Graphics.TOP) != 0) {
        border &= 0x00FFFFFF;
        border |= (value << 24);
      }
      
      if ((edge & Graphics.BOTTOM) != 0) {
        border &= 0xFF00FFFF;
        border |= (value << 16);
      }
      
      if ((edge & Graphics.LEFT) != 0) {
        border &= 0xFFFF00FF;
        border |= (value << 8);
      }
      
      if ((edge & Graphics.RIGHT) != 0) {
        border &= 0xFFFFFF00;
        border |= value;
      }
    }
    
    resolveWidth(beforeWidth);
    resolveHeight(beforeHeight);
    
    owner.invalidate();
  }  
  
  /**
   * The upper half of sizeLimits minus the left and right insets of padding, margin and border,
   * and twice the offset.
   */
  public int getInnerWidth() {
    return getHeightLimit() - getExtraSize(0);
  }
  
  /**
   * The lower half minus the top and bottom insets, the header height and twice the offset.
   */
  public int getInnerHeight() {
    return getWidthLimit() - getExtraSize(1);
  }
  
  public int getExtraSize(int axis) {
    // Axis 0 is horizontal; any other value selects vertical.
    return axis == 0 ? 
      getHorizontalInset() + getBorderWidthSum() : 
      getVerticalInset() + getBorderHeightSum();
  }
  
  /**
   * Clearing the flags leaves the stored limits in place; they are ignored until a setter sets the
   * flag again.
   */
  public void resetMaxFlags() {
    hasMaxWidth = false;
    hasMaxHeight = false;
  }
  
  public void resetMinFlags() {
    hasMinWidth = false;
    hasMinHeight = false;
  }
  
  /**
   * value is a content size. With a maximum set, insets are added before capping and the minimum
   * check compares that total; with only a minimum, insets are added inside the minimum check;
   * with neither, insets are simply added. Example: content 40, insets 6, maximum 44, minimum 20
   * gives min(44, 46) = 44, then max(20, 44) = 44.
   */
  public void resolveWidth(int value) {
    if (hasMaxWidth) {
      value = Math.min(
        (maxLimits & 0xFFFF0000) >>> 16, value + getExtraSize(0));
    } 
    
    if (hasMinWidth) {
      value = Math.max(
        (minLimits & 0xFFFF0000) >>> 16,
        value + (hasMaxWidth ? 0 : getExtraSize(0)));
    }
    
    if (!hasMaxWidth && !hasMinWidth) {
      value += getExtraSize(0);
    }
    
    // Stored in the upper 16 bits, which getHeightLimit and getInnerWidth read.
    sizeLimits &= 0xFFFF;
    sizeLimits |= ((value & 0xFFFF) << 16);
  }
  
  public void resolveHeight(int value) {
    if (hasMaxHeight) {
      value = Math.min(maxLimits & 0xFFFF, value + getExtraSize(1));
    } 
    
    if (hasMinHeight) {
      value = Math.max(minLimits & 0xFFFF,
        value + (hasMaxHeight ? 0 : getExtraSize(1)));
    }

    if (!hasMaxHeight && !hasMinHeight) {
      value += getExtraSize(1);
    }
    
    sizeLimits &= 0xFFFF0000;
    sizeLimits |= value & 0xFFFF;
  }
  
  /**
   * Unlike resolveWidth, value is taken as a total size and no insets are added.
   */
  public void clampWidth(int value) {
    if (hasMaxWidth) {
      value = Math.min((maxLimits & 0xFFFF0000) >>> 16, value);
    } 
    
    if (hasMinWidth) {
      value = Math.max((minLimits & 0xFFFF0000) >>> 16, value);
    }

    sizeLimits &= 0xFFFF;
    sizeLimits |= ((value & 0xFFFF) << 16);
  }
  
  public void clampHeight(int value) {
    if (hasMaxHeight) {
      value = Math.min(maxLimits & 0xFFFF, value);
    } 
    
    if (hasMinHeight) {
      value = Math.max(minLimits & 0xFFFF, value);
    }
    
    sizeLimits &= 0xFFFF0000;
    sizeLimits |= (value & 0xFFFF);
  }
  
  public int getOuterX() {
    return getX() + getHorizontalInset();
  }
  
  public int getOuterY() {
    return getY() + getVerticalInset();
  }
  
  public void writeBounds(Rect dest) {
    // Only padding and header height are subtracted, not margin or border; the rect grows by the
    // offset on each side while the owner is focused.
    dest.x = getX() + ((padding & 0x0000FF00) >>> 8);
    dest.y = getY() + ((padding & 0xFF000000) >>> 24) + owner.headerHeight;
    dest.width = getHeightLimit() - ((padding & 0x0000FF00) >>> 8) 
      - (padding & 0x000000FF);
    dest.height = getWidthLimit() - ((padding & 0xFF000000) >>> 24) 
      - ((padding & 0x00FF0000) >>> 16) - owner.headerHeight;
    
    if (owner.isFocused()) {
      dest.x -= offset;
      dest.y -= offset;
      dest.width += offset*2;
      dest.height += offset*2;
    }
  }

  public void writeOuterBounds(Rect dest) {
    // Subtracts margin as well as padding on each edge, giving a smaller rect than writeBounds,
    // and applies no focus offset.
    dest.x = getX() 
      + ((padding & 0x0000FF00) >>> 8) 
      + ((margin & 0x0000FF00) >>> 8);
    
    dest.y = getY() 
      + ((padding & 0xFF000000) >>> 24) 
      + ((margin & 0xFF000000) >>> 24) 
      + owner.headerHeight;
    
    dest.width = getHeightLimit() 
      - ((padding & 0x0000FF00) >>> 8) 
      - (padding & 0x000000FF)
      - ((margin & 0x0000FF00) >>> 8) 
      - (margin & 0x000000FF);
    
    dest.height = getWidthLimit() 
      - ((padding & 0xFF000000) >>> 24) 
      - ((padding & 0x00FF0000) >>> 16) 
      - ((margin & 0x00FF0000) >>> 16) 
      - ((margin & 0xFF000000) >>> 24)
      - owner.headerHeight;
  }
  
  public void writeContentBounds(Rect dest) {
    dest.x = getOuterX();
    dest.y = getOuterY();
    dest.width = getInnerWidth();
    dest.height = getInnerHeight();
  }
  
  public int getHorizontalInset() {
    // Sum of the left edges plus the offset; getBorderWidthSum is the matching sum for the right
    // edges.
    return ((padding & 0x0000FF00) >>> 8)
      + ((margin & 0x0000FF00) >>> 8) 
      + ((border & 0x0000FF00) >>> 8) 
      + offset;
  }
  
  public int getVerticalInset() {
    // Also includes the owner's header height, so content starts below the header.
    return ((padding & 0xFF000000) >>> 24) 
      + ((margin & 0xFF000000) >>> 24) 
      + ((border & 0xFF000000) >>> 24)
      + owner.headerHeight
      + offset;
  }
  
  public int getBorderWidthSum() {
    return (padding & 0x000000FF)
      + (margin & 0x000000FF) 
      + (border & 0x000000FF)
      + offset;
  }
  
  public int getBorderHeightSum() {
    return ((padding & 0x00FF0000) >>> 16)
      + ((margin & 0x00FF0000) >>> 16)
      + ((border & 0x00FF0000) >>> 16)
      + offset;
  }
  
  /**
   * Static accessors give package code direct reads of these fields.
   */
  static int peekWidth(BoundsLayout layout) {
    return layout.width;
  }
  
  static int peekPadding(BoundsLayout layout) {
    return layout.padding;
  }
}
