/*
 * Groups widgets on one panel and keeps one child focused, moving focus with left and right and
 * passing every key on to the focused child. Children must be added after the group has joined its
 * panel. Painting also resyncs the focus to whichever of the first three children is active.
 */
package com.valsaren.game.xq.board;

import android.view.KeyEvent;

import java.util.Enumeration;
import java.util.Vector;

import tvgame.gamebase.Canvas2;

public final class FocusGroup extends Widget 
{
	private Vector children;

	public int focusIndex;
	
	public FocusGroup(MenuPanel p) 
	{
		super(0, 0);
		p.addItem(this);
		children = new Vector();
		focusIndex = -1;
	}
	
	private Widget childAt(int i)
	{
		return (i >= 0 && i <= children.size() - 1) ? ((Widget) children.elementAt(i)) : null;
	}
	
	public void clear() 
	{
		children.removeAllElements();
		focusIndex = -1;
	}
	
	@Override
	public void onKey(int keyCode) 
	{
		// At either end the move is skipped but the current child is activated again; onKey needs
		// at least one child to have been added first.
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_DPAD_LEFT: 
			if (focusIndex > 0) 
			{
				childAt(focusIndex).deactivate();
				focusIndex--;
				index = focusIndex;
			}
			childAt(focusIndex).activate();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (focusIndex < children.size() - 1) 
			{
				childAt(focusIndex).deactivate();
				focusIndex++;
				index = focusIndex;
			}
			childAt(focusIndex).activate();
			break;
		default:
			break;
		}
		// Left and right are also forwarded after the focus moves, so the newly focused child
		// receives them.
		childAt(focusIndex).onKey(keyCode);
	}
	
	public void add(Widget c) 
	{
		if (parent == null) 
		{
			System.out.println("Group.parent == null,请先Add到Frame");
			return;
		}
		children.addElement(c);
		// The newest child's slot index is its place in the group.
		c.index = children.size() - 1;
		c.parent = parent;
		// Only the first child is activated, and the focus is on it.
		childAt(0).activate();
		focusIndex = 0;
	}

	@Override
	public void paint(Canvas2 g) 
	{
		for (Enumeration e = children.elements(); e.hasMoreElements();) 
		{
			Widget c = (Widget) e.nextElement();
			c.paint(g);
		}
		// Only the first three children are checked, in order; when none of them is active the
		// focus stays as it was.
		if (childAt(0)!=null && childAt(0).isActive())
		{
			focusIndex = 0;
			index = 0;
		} 
		else if( childAt(1)!=null && childAt(1).isActive()) 
		{
			focusIndex = 1;
			index = 1;
		} 
		else if( childAt(2)!=null && childAt(2).isActive()) 
		{
			focusIndex = 2;
			index = 2;
		}
	}
	
	@Override
	void activate() 
	{
		childAt(focusIndex).activate();
	}

	@Override
	void deactivate() 
	{
		childAt(focusIndex).deactivate();
	}

	public Widget getFocused() 
	{
		return (focusIndex >= 0 && focusIndex <= children.size() - 1) ? ((Widget) children.elementAt(focusIndex)) : null;
	}
}
