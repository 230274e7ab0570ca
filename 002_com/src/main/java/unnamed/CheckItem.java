/*
 * Draws a selectable list item with an optional icon left of its label and keeps icon and label
 * vertically aligned. The constructor uses the type to decide whether an icon is shown and in
 * which style. layout builds or fetches the icons, reserves their column and computes the vertical
 * offsets. paint draws the current icon before passing the shifted area to the base class.
 * setSelected only swaps between images that layout has already built.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckItem
   extends ItemBase
{
   public CheckItem (String label, Image image, int type)
   { this (label, image, type, null); }

   public CheckItem (String label, Image image, int type, Style style)
   {
      super (label, image, style);
      this.type = type;
      // types 1 and 2 show a check icon, type 2 as a crossed box
      this.hasIcon = (type == 1 || type == 2);
      // Type 2 picks the square icon set in getOnImage and getOffImage, and type 1 gets the round
      // set.
      this.radio = type == 2;
      this.focusMode = 3;
   }

   private int type;
   public boolean hasIcon;
   public boolean selected;
   private int iconSpace;
   private int textOffsetY;

   private boolean radio;
   private int iconOffsetY;

   private Image onImage;
   private Image offImage;
   private Image currentImage;

   private int color;
   private boolean noOffImage;
   private boolean noOnImage;

   /**
    * Without an icon the base layout is used as it is. Otherwise the icon column is the wider of
    * the two images plus gap, and whichever of label and icon is shorter is offset according to
    * the anchor bits.
    */
   protected void layout (int width, int height)
   {
      if (!hasIcon)
      {
         super.layout (width, height);
         return;
      }

      if (onImage == null && !noOnImage)
         onImage = getOnImage ();
      if (offImage == null && !noOffImage)
         offImage = getOffImage ();

      int iconWidth = 0;
      int iconHeight = 0;

      iconWidth = onImage == null ? 0 : onImage.getWidth ();
      if (!noOffImage && offImage.getWidth () > iconWidth)
         iconWidth = offImage.getWidth ();
      iconSpace = iconWidth + gap;

      iconHeight = onImage == null ? 0 : onImage.getHeight ();
      if (!noOffImage && offImage.getHeight () > iconHeight)
         iconHeight = offImage.getHeight ();

      super.layout (width - iconSpace, height - iconSpace);
      contentX += iconSpace;
      // Worked example: a 12 pixel icon beside an 8 pixel label, with neither 0x10 (top, as
      // Graphics.TOP) nor 0x20 (bottom) set, gives textOffsetY 2 and a content height of 12.
      if (contentHeight < iconHeight)
      {
         iconOffsetY = 0;
         if ((anchor & 0x10) == 0x10)
            textOffsetY = 0;
         else if ((anchor & 0x20) == 0x20)
            textOffsetY = iconHeight - contentHeight;
         else
            textOffsetY = (iconHeight - contentHeight) / 2;
         contentHeight = iconHeight;
      }
      else
      {
         // adjust icon
         if ((anchor & 0x10) == 0x10)
            iconOffsetY = 0;
         else if ((anchor & 0x20) == 0x20)
            iconOffsetY = contentHeight - iconHeight;
         else
            iconOffsetY = (contentHeight - iconHeight) / 2;
         textOffsetY = 0;
      }
      if (selected)
         currentImage = onImage;
      else
         currentImage = offImage;
   }

   /**
    * These caches are static and shared by every CheckItem. Each icon is drawn once, on first
    * request, with the color of whichever item asked first, and every later item reuses that
    * image.
    */
   private static Image onIconCache;
   private static Image offIconCache;

   private static Image radioOnIconCache;
   private static Image radioOffIconCache;

   /**
    * The round style is an 11 by 11 image filled with the color, with a white disc on it and a
    * smaller filled disc in the middle. The square style is a double frame crossed by both
    * diagonals.
    */
   private Image getOnImage ()
   {
      if (radio)
      {
         if (radioOnIconCache == null)
         {
            radioOnIconCache = Image.createImage (12, 12);
            Graphics g = radioOnIconCache.getGraphics ();
            g.setColor (color);
            g.drawRect (0, 0, 11, 11);
            g.drawRect (1, 1, 9, 9);
            g.drawLine (0, 0, 11, 11);
            g.drawLine (11, 0, 0, 11);
         }
         return radioOnIconCache;
      }
      if (onIconCache == null)
      {
         onIconCache = Image.createImage (11, 11);
         Graphics g = onIconCache.getGraphics ();
         g.setColor (color);
         g.fillRect (0, 0, 12, 12);
         g.setColor (0xFFFFFF);
         g.fillArc (1, 1, 9, 9, 0, 360);
         g.setColor (color);
         g.fillArc (3, 3, 5, 5, 0, 360);
      }
      return onIconCache;
   }

   /**
    * Draws the same shapes as getOnImage without the inner mark: an empty white disc for the round
    * style, and only the double frame for the square style.
    */
   private Image getOffImage ()
   {
      if (radio)
      {
         if (radioOffIconCache == null)
         {
            radioOffIconCache = Image.createImage (12, 12);
            Graphics g = radioOffIconCache.getGraphics ();
            g.setColor (color);
            g.drawRect (0, 0, 11, 11);
            g.drawRect (1, 1, 9, 9);
         }
         return radioOffIconCache;
      }
      if (offIconCache == null)
      {
         offIconCache = Image.createImage (11, 11);
         Graphics g = offIconCache.getGraphics ();
         g.setColor (color);
         g.fillRect (0, 0, 12, 12);
         g.setColor (0xFFFFFF);
         g.fillArc (1, 1, 9, 9, 0, 360);
      }
      return offIconCache;
   }

   public void paint (int x, int y, int width, int height, Graphics g)
   {
      if (hasIcon)
      {
         // currentImage stays null until layout has built the images, so drawing is skipped
         // instead of failing.
         if (currentImage != null)
            g.drawImage (currentImage, x, y + iconOffsetY, Graphics.TOP | Graphics.LEFT);
         x += iconSpace;
         width += iconSpace;
         y += textOffsetY;
      }
      super.paint (x, y, width, height, g);
   }

   public void setStyle (Style style)
   {
      super.setStyle (style);
      if (hasIcon)
      {
         Style s = null;
         if (owner != null)
            s = owner.style;
      }
   }

   /**
    * Swaps only the image shown; nothing here triggers a new layout or repaint.
    */
   public void setSelected (boolean selected)
   {
      this.selected = selected;
      if (selected)
         currentImage = onImage;
      else
         currentImage = offImage;
   }
}
