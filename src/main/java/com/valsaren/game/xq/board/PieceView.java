/*
 * A panel button that draws one 90-by-30 cell of the shared button strip and runs a listener on
 * confirm. The cell depends on the widget's slot index in its group, its kind and whether it is
 * active, with the active cell always one step right of the inactive one.
 */
package com.valsaren.game.xq.board;

import android.view.KeyEvent;

import com.valsaren.game.xq.callback.ActionListener;

import tvgame.gamebase.Canvas2;
import tvgame.gamebase.GameMIDletBase;

public final class PieceView extends Widget
{
	private ActionListener listener = null;
	
	public int kind;
	
	private int offset = 0;
	
	private int cellWidth;
	
	private int cellHeight;
	
	public PieceView(int x1, int y1, int kin) 
	{
		super(x1, y1);
		kind = kin;
		// Cells are 90 by 30 pixels, so cell n starts at x = 90 * n in the strip.
		cellWidth = 96 - 6;
		cellHeight = 44 - 14;
	}
	
	@Override
	public void onKey(int keyCode) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (listener != null)
				listener.onAction();
			// The timestamp is updated on every confirm press, with or without a listener.
			GameMIDletBase.lastTimestamp = System.currentTimeMillis();
			break;
		default:
			break;
		}
	}
	
	public void setListener(ActionListener al)
	{
		listener=al;
	}
	
	@Override
	public void paint(Canvas2 g) 
	{
		if (visible) 
		{
			// Slot 0 uses cells 0-1 or 4-5 depending on kind, slot 1 uses 2-3, 6-7 or 8-9, and
			// slot 2 uses 8-9 for any kind; a kind not listed for its slot draws nothing. For
			// example, kind 9 in slot 0, active, is cut from x = 450 and drawn at the parent
			// panel's position plus the widget's own offset.
			if (index == 0) 
			{
				switch (kind) 
				{
					case 0:
					case 5:
					case 7:
					case 11:
					case 15:
						if (isActive())
							g.drawRegion(ImageRes.allButtonImage, 1 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						else
							g.drawRegion(ImageRes.allButtonImage, 0 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						break;
					case 2:
					case 9:
					case 13:
						if (isActive())
							g.drawRegion(ImageRes.allButtonImage, 5 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						else
							g.drawRegion(ImageRes.allButtonImage, 4 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						break;
				}
			}
			if (index == 1) 
			{
				switch (kind) 
				{
					case 1:
					case 6:
					case 8:
					case 12:
					case 16:
						if (isActive())
							g.drawRegion(ImageRes.allButtonImage, 3 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						else
							g.drawRegion(ImageRes.allButtonImage, 2 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						break;
					case 3:
						if (isActive())
							g.drawRegion(ImageRes.allButtonImage, 7 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						else
							g.drawRegion(ImageRes.allButtonImage, 6 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						break;
					case 10:
					case 14:
						if (isActive())
							g.drawRegion(ImageRes.allButtonImage, 9 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						else
							g.drawRegion(ImageRes.allButtonImage, 8 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
						break;
				}
			}
			if (index == 2) 
			{
				if (isActive())
					g.drawRegion(ImageRes.allButtonImage, 9 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
				else
					g.drawRegion(ImageRes.allButtonImage, 8 * cellWidth, 0, cellWidth, cellHeight, parent.posX + x + offset, parent.posY + y);
			}
		}
	}

}
