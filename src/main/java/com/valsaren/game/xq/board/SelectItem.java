/*
 * A labelled option selector on a menu panel: left and right step through its options without
 * wrapping. paint shows the label beside the current option's label, adding arrows and a frame
 * while active.
 */
package com.valsaren.game.xq.board;

import android.view.KeyEvent;

import java.util.Vector;

import tvgame.gamebase.Canvas2;

public final class SelectItem extends Widget 
{
	public String label = "";
	
	public Vector options;
	
	public int selectedIndex;
	
	public SelectItem(String _label) 
	{
		super(10, 0);
		label=_label;
		options = new Vector();
		selectedIndex = -1;
	}

	public SelectOption getSelectedOption() 
	{
		// Null when no option exists; paint relies on at least one option having been added.
		return (selectedIndex >= 0 && selectedIndex < options.size()) ? (SelectOption) options.elementAt(selectedIndex):null;
	}
	
	@Override
	public void onKey(int keyCode) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (selectedIndex > 0)
					selectedIndex--;
			break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (selectedIndex < options.size() - 1)
					selectedIndex++;
			break;
		}
	}
	
	public void addOption(String l, int i, int f) 
	{
		options.addElement(new SelectOption(this, l, i, f));
		// Every added option resets the selection to the first one.
		selectedIndex = 0;
	}
	
	@Override
	public void paint(Canvas2 g) 
	{
		if (visible) 
		{
			g.drawImage(isActive() ? ImageRes.setOption2Image : ImageRes.setOptionImage, parent.posX + x - 4, parent.posY + 6, 0);
			if (isActive()) 
			{
				// The two arrows are cut from the same image at x 0 and x 18, each 18 by 19.
				g.drawRegion(ImageRes.jianImage, 0,0, 18, 19, parent.posX + x + 76 + 14, parent.posY + 11);
				g.drawImage(ImageRes.kuangImage, parent.posX + x - 4 + 76 + 18 + 17, parent.posY + 10,0);
				g.drawRegion(ImageRes.jianImage, 18,0,18,19,parent.posX + x - 4 + 76 + 84 + 18 + 18 + 31, parent.posY + 11);
			}
			g.setFontSize(18);
			g.setColor(0, 0, 0);
			String s = label;
			g.drawString(s, parent.posX + x + 15-4, parent.posY + 6 + 5, 0);
			s = getSelectedOption().label;
			g.drawString(s, parent.posX + x +84+28, parent.posY + 5 + 6, 0);
		}
	}
	
	public void setSelectedIndex(int index) 
	{
		// Out-of-range indexes are ignored and the selection stays as it was.
		if (index >= 0 && index <= options.size() - 1)
			selectedIndex = index;
	}
}
