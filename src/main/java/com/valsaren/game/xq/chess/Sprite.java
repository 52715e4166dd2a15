package com.valsaren.game.xq.chess;

import android.graphics.Bitmap;

import tvgame.gamebase.GameGraphics;

/**
 * 图片精灵
 */
public final class Sprite {
	private int x, y;	//图片绘制横.纵坐标
	public int kind;
	public boolean visible = true, selected = false;	//是否被选种标示
	private Bitmap onImage;	//选中图片
	private Bitmap offImage;	//正常状态图片
	int animFrame = 0;
	
	/**
	 * 初始化方法。
	 * @param baseX int: 水平横坐标
	 * @param baseY int: 垂直纵坐标
	 * @param willKind int: 类型
	 * @param offBitmap Bitmap: 正常状态
	 */
	public Sprite(int baseX, int baseY, int willKind, Bitmap offBitmap) {
		x = baseX;
		y = baseY;
		kind = willKind;
		offImage = offBitmap;
		selected = false;
	}

	/**
	 * 绘制图片.
	 * @param g Graphics
	 */
    public final void draw(GameGraphics g) {
    	//根据条件绘制正常或被选中时的图片。
    	if (selected) {
    		// When selected, the on image is drawn if visible and the off image if not. An
    		// unselected sprite draws only while visible is false.
    		g.drawImage(visible ? onImage : offImage, x, y, 0);
    	}
    	else {
    		if (!visible) {
    			g.drawImage(offImage, x, y, 0);
    		}
    	}
    }
}
