/*
 * Loads a second set of board bitmaps into static fields and cuts three sprite sheets into
 * separate frames with MessageBox.shiftBitmap. Callers read the fields directly once loadImages
 * has run; until then they are null.
 */
package com.valsaren.game.xq.board;

import android.content.Context;
import android.graphics.Bitmap;

import tvgame.gamebase.MessageBox;

/**
 * 图片加载类
 */
public final class ImageLoader 
{
	public static Bitmap d1Image = null;

	public static Bitmap d2Image = null;

	public static Bitmap no1Image = null;
	
	public static Bitmap no2Image = null;
	
	public static Bitmap guImage = null;
	
	public static Bitmap moveFlagSheet = null; 
	
	public static Bitmap moveFlagFirst = null; 
	
	public static Bitmap moveFlagSecond = null; 
	
	public static Bitmap moveFlagThird = null; 
	
	public static Bitmap moveFlagFourth = null; 
	
	public static Bitmap tolImageLarge = null;
	
	public static Bitmap tolImage = null;
	
	public static Bitmap winLoseSheet = null; 
	
	public static Bitmap winLoseLeft = null; 
	
	public static Bitmap winLoseMiddle = null; 
	
	public static Bitmap winLoseRight = null; 
	
	public static Bitmap arrowImage = null; 
	
	public static Bitmap botButtonSheet = null; 
	
	public static Bitmap botButton0 = null; 
	
	public static Bitmap botButton1 = null; 
	
	public static Bitmap botButton2 = null; 
	
	public static Bitmap botButton3 = null; 
	
	public static Bitmap botButton5 = null; 
	
	public static Bitmap botButton4 = null; 
	
	public static Bitmap botButton6 = null; 
	
	public static Bitmap botButton7 = null; 
	
	public static void loadImages(Context act)
	{
		int i, j, w, h;
		// One try block covers every load, so the first failure skips all later assignments. Those
		// fields keep their previous value, null on a first run, and only a stack trace and a
		// console line report it.
		try {
			d1Image = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_d1.png");
			d2Image = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_d2.png");
			no1Image = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_no1.png");
			no2Image = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_no2.png");
			guImage = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_gu.png");

			moveFlagSheet = MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_moveFlag.png");
			// The four move flags share the last two arguments, 26 and 26, and differ only in the
			// first offset: 26, 0, 78 and 52. The First to Fourth names therefore do not follow
			// the offset order.
			j=26;
			h=0;
			i=26;
			w=26;
			moveFlagFirst = MessageBox.shiftBitmap(moveFlagSheet, j, h, i, w);
			moveFlagSecond=MessageBox.shiftBitmap(moveFlagSheet, h, h, i, w);
			moveFlagThird=MessageBox.shiftBitmap(moveFlagSheet, 78, h, i, w);
			moveFlagFourth=MessageBox.shiftBitmap(moveFlagSheet, 52, h, i, w);
			
			tolImageLarge=MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_tol2.png");
			tolImage=MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_tol.png");
			
			winLoseSheet=MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_winorlose.png");
			// i is a third of the sheet width and w its full height; the three pieces use first
			// offsets 0, i and 2i, so a 300-wide sheet gives 0, 100 and 200.
			j=0;h=0;i=winLoseSheet.getWidth()/3;w=winLoseSheet.getHeight();
			winLoseLeft = MessageBox.shiftBitmap(winLoseSheet, j, h, i, w);
			winLoseMiddle = MessageBox.shiftBitmap(winLoseSheet, i, h, i, w);
			j+=(i*2);
			winLoseRight = MessageBox.shiftBitmap(winLoseSheet, j, h, i, w);
			arrowImage=MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_arrow.png");

			botButtonSheet=MessageBox.loadBitmap(act, "ZhongGuoXiangQi/xq_bot_button.png");
			// Here i is the full width and w an eighth of the height; button k uses second offset
			// w*k, so a 320-high sheet gives w = 40 and places botButton5 at 200.
			j=0;h=0;i=botButtonSheet.getWidth();w=botButtonSheet.getHeight()/8;
			botButton0 = MessageBox.shiftBitmap(botButtonSheet, j, h, i, w);
			botButton1 = MessageBox.shiftBitmap(botButtonSheet, j, h+w, i, w);
			botButton2 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*2, i, w);
			botButton3 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*3, i, w);
			botButton5 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*5, i, w);
			botButton4 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*4, i, w);
			botButton6 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*6, i, w);
			botButton7 = MessageBox.shiftBitmap(botButtonSheet, j, h+w*7, i, w);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ImageLoader初始化时，载入图片错误");
		}

		
	}
	
}
