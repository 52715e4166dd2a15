/*
 * Base for panel widgets: holds an offset from the parent panel, a slot index that stays -1 until
 * a group assigns it, visibility, and an active flag only this package can toggle.
 */
package com.valsaren.game.xq.board;

import tvgame.gamebase.Canvas2;

public abstract class Widget 
{

	public int x, y;
	
	public int index;
	
	public boolean visible;

	private boolean active;

	MenuPanel parent;
	
	public Widget(int px, int py) 
	{
		this.x = px;
		this.y = py;
		active = false;
		visible = true;
		index = -1;
	}
	
	public abstract void paint(Canvas2 g);
	
	public abstract void onKey(int keyCode);

	void activate() 
	{
		active = true;
	}

	void deactivate() 
	{
		active = false;
	}

	public final boolean isActive()
	{
		return active;
	}
}
