/*
 * Abstract paintable layer that saves only its int state. renderTo widens the bounding box to the
 * item's size, or to the whole screen when item is null, but only if isActive is true, which this
 * class never returns, so subclasses override it.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public abstract class Border implements Persistable
{
	/**
	 * Starts at 1 until readState replaces it; width is never persisted.
	 */
	public int                       state = 1;
	public int                       width;

	public abstract void             paintRegion(int x, int y, int w, int h, Graphics g);

	public void                      renderTo(BaseScreen screen, CommandItem item, long elapsed, BoundingBox box)
	{
		if (!isActive())
			return;
		if (item != null)
		{
			item.includeBounds(box, 0, 0, item.width, 
				item.height);
		}
		else
		{
		    box.includeRect(0, 0, screen.getWidth(), screen
		        .getScreenHeight());
		}
	}

	public boolean                   isActive()
	{
		return false;
	}

	public void                      onShow()
	{

	}

	public void                      onHide()
	{

	}

	public void                      readState(DataInputStream id) throws IOException
	{
		this.state = id.readInt();
	}

	public void                      writeState(DataOutputStream od) throws IOException
	{
		od.writeInt(this.state);
	}
}
