/*
 * Loads the chess game's bitmaps into public static fields: loadImages reads each asset through
 * MessageBox.loadBitmap and cuts sprite sheets into single images with MessageBox.cropBitmap.
 * Fields stay null until it runs, and one try block covers every load.
 */
package com.valsaren.game.xq.chess;

import android.content.Context;
import android.graphics.Bitmap;

import tvgame.gamebase.MessageBox;

/**
 * 中国象棋图片加载类。
 */
public final class ImageLoader {
	public static Bitmap tol2Image, tolImage, arrowImage, winImage, loseImage, drawImage, botButtonSheet, winOrLoseSheet;
	public static Bitmap d1Image = null, d2Image = null, no1Image = null, no2Image = null, guImage = null;
	public static Bitmap moveFlagSheet = null, moveFlagOne = null, moveFlagTwo = null, moveFlagFour = null, moveFlagThree = null;
	public static Bitmap botButtonFirst = null, botButtonSecond = null, botButtonThird = null, botButtonFourth = null, 
			botButtonSixth = null, botButtonFifth = null, botButtonSeventh = null, botButtonEighth = null;

    /**
     * 加载图片.
     * @param ctx Context
     */
    public static void loadImages(Context ctx) {
    	// An exception stops the remaining loads: fields set before it keep their bitmaps, and
    	// later ones keep their previous value, which is null on the first run.
    	try {
    		d1Image = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_d1.png");
    		d2Image = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_d2.png");
    		no1Image = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_no1.png");
    		no2Image = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_no2.png");
    		guImage = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_gu.png");
    		
    		moveFlagSheet = MessageBox.loadBitmap(ctx,"ZhongGuoXiangQi/xq_moveFlag.png");
    		// The sheet holds 26×26 cells; One is cut from x=26, Two from 0, Three from 52 and
    		// Four from 78, so the names don't follow sheet order.
    		ImageLoader.moveFlagOne = MessageBox.cropBitmap(moveFlagSheet, 26, 0, 26, 26);
    		ImageLoader.moveFlagTwo = MessageBox.cropBitmap(moveFlagSheet, 0, 0, 26, 26);
    		ImageLoader.moveFlagFour = MessageBox.cropBitmap(moveFlagSheet, 78, 0, 26, 26);
    		ImageLoader.moveFlagThree = MessageBox.cropBitmap(moveFlagSheet, 52, 0, 26, 26);

    		tol2Image = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_tol2.png");
    		tolImage = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_tol.png");
    		//获取输赢标志
    		winOrLoseSheet = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_winorlose.png");
    		// Three equal columns in the order win, lose, draw; with a 300 px sheet, w is 100 and
    		// draw starts at 200, and integer division drops any leftover pixels.
    		int w = winOrLoseSheet.getWidth() / 3, h = winOrLoseSheet.getHeight();
    		winImage = MessageBox.cropBitmap(winOrLoseSheet, 0, 0, w, h);
    		loseImage = MessageBox.cropBitmap(winOrLoseSheet, w, 0, w, h);
    		drawImage = MessageBox.cropBitmap(winOrLoseSheet, w * 2, 0, w, h);
    		arrowImage = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_arrow.png");
    		//获取底部菜单按钮
    		botButtonSheet = MessageBox.loadBitmap(ctx, "ZhongGuoXiangQi/xq_bot_button.png");
    		// Eight full-width rows stacked vertically; with a 400 px sheet, bh is 50 and Eighth
    		// starts at y=350.
    		int bw = botButtonSheet.getWidth(),  bh = botButtonSheet.getHeight() / 8;
    		botButtonFirst = MessageBox.cropBitmap(botButtonSheet, 0, bh * 0, bw, bh);
    		botButtonSecond = MessageBox.cropBitmap(botButtonSheet, 0, bh * 1, bw, bh);
    		botButtonThird = MessageBox.cropBitmap(botButtonSheet, 0, bh * 2, bw, bh);
    		botButtonFourth = MessageBox.cropBitmap(botButtonSheet, 0, bh * 3, bw, bh);
    	    botButtonSixth = MessageBox.cropBitmap(botButtonSheet, 0, bh * 5, bw, bh);
    		botButtonFifth = MessageBox.cropBitmap(botButtonSheet, 0, bh * 4, bw, bh);
    		botButtonSeventh = MessageBox.cropBitmap(botButtonSheet, 0, bh * 6, bw, bh);
            botButtonEighth = MessageBox.cropBitmap(botButtonSheet, 0, bh * 7, bw, bh);
    	}
    	catch (Exception e) {
    		// Errors are printed, not rethrown, so callers can't tell a failed load from a
    		// successful one.
    		e.printStackTrace();
	    	System.out.println("ImageLoader初始化时，载入图片错误");
    	}
    }
}
