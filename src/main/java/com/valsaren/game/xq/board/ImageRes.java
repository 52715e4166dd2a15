/*
 * Keeps the game screen's bitmaps in static fields, shared by all drawing code without passing
 * them around. Each stays null until assigned, so drawing that runs before loading sees nulls;
 * being static, they outlive a single activity and keep their bitmaps until reassigned.
 */
package com.valsaren.game.xq.board;

import android.graphics.Bitmap;

/**
 * Images of the game screen, loaded by GameClientActivity.createGameView.
 */
public final class ImageRes {
	public static Bitmap advImage;
	public static Bitmap sezhiHeadImage;
	public static Bitmap sezhiMidImage;
	public static Bitmap sezhiBotImage;
	public static Bitmap setOptionImage;
	public static Bitmap setOption2Image;
	public static Bitmap allButtonImage;
	public static Bitmap jianImage;
	public static Bitmap kuangImage;
	public static Bitmap reaImage;
	public static Bitmap boardImage;
	public static Bitmap qizhiImage;
	public static Bitmap mmImage;
	public static Bitmap ggImage;
	public static Bitmap qzFrameImage;
	public static Bitmap bottonBarImage;
	public static Bitmap handImage;
	public static Bitmap moveFlagImage;
	public static Bitmap tishHeadImage;
	public static Bitmap tishMidImage;
	public static Bitmap tishBotImage;
	public static Bitmap qitaMidImage;
	public static Bitmap qitaBotImage;
	public static Bitmap helpImage;
	public static Bitmap boxImage;
	public static Bitmap perImage;
	public static Bitmap qitaMid2Image;
	public static Bitmap leftKuang2Image;
}
