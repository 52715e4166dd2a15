/*
 * Draws a positioned bitmap only when selected or disabled: selected and enabled shows the
 * selected image, any disabled sprite shows the plain image, and unselected enabled draws nothing.
 */
package com.valsaren.game.xq.board;

import android.graphics.Bitmap;

import tvgame.gamebase.Canvas2;

public final class BitmapSprite 
{

	private int x, y;
	
	public int layer;
	
	private Bitmap image;
	
	private Bitmap selectedImage;
	
	public boolean enabled = true;
	
	public boolean selected = false;
	
	public BitmapSprite(int sx, int sy, int l, Bitmap im) 
	{
		x = sx;
		y = sy;
		layer = l;
		image = im;
		selected = false;
	}
	
	public void draw(Canvas2 g)
	{
		if (selected) 
		{
			g.drawImage(enabled ? selectedImage : image, x, y, 0);
		}
		else if(!enabled)
			g.drawImage(image, x, y, 0);
	}

	int index = 0;

}
