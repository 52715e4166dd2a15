/*
 * Chat phrase menu: handleKey moves a wrapping selection over the phrases and returns the
 * confirmed index, and draw, only while open, paints a box from GameImages.boxImage with each
 * phrase and the selection highlighted. setOpen restarts the selection at the first phrase whether
 * it is opening or closing the menu.
 */
package com.valsaren.game.xq.chess;

import tvgame.gamebase.GameGraphics;

/**
 * 游戏聊天对话框类
 */
public final class ChatMenu {
	private int menuX = 640, menuY = 440;					//主菜单显示的起始坐标x，y
	private boolean open = false;						//菜单是否开启状态
	public static String[] phrases = {		//聊天字符串常量。
		"快点吧！我到等花儿都谢了!",
		"再见了，我会想念大家的！",
		"能和你下棋是我的荣幸啊！",
		"不要走，决战到天亮！", 
		"你的棋走得太好啦！", 
		"你是MM，还是GG？",
		"<-回到游戏->"
	};
	
	private int selectedIndex = 0;

	/**
	 * 处理.
	 * @param keyCode int
	 */
 	public final int handleKey(int keyCode) {
		// -1 means navigation or an unrelated key; confirm returns selectedIndex, and open is not
		// checked here.
		int returnValue = -1;
 		// Up from index 0 wraps to 6, the last entry; down from 6 wraps to 0.
 		if (keyCode == 19) {//上
 			if (selectedIndex > 0) {
 				--selectedIndex;
 			}
 			else {
 				selectedIndex = phrases.length -1;
 			}
 		}
 		else if (keyCode == 20) {//下
 			if (selectedIndex < phrases.length-1) {
 				++selectedIndex;
 			}
 			else {
 				selectedIndex = 0;			
 			}
 		}
 		else if (keyCode == 23 || keyCode == 66) {//确定
 			returnValue = selectedIndex;			
 		}
		return returnValue;
 	}

 	/**
 	 * 画聊天菜单。
 	 * @param g GameGraphics
 	 */
 	public final void draw(GameGraphics g) {
 		if(open) {//聊天菜单开启状态下画菜单。
 			int fontSize = g.getFontSize();
 			int color = g.getColor();
 			
 			g.setFontSize(24);
 			// Box width comes from a fixed sample phrase at size 24 plus 8 px; each row is the
 			// font height plus 2.
 			int boxWidth = g.stringWidth("快点吧！我等到花儿都谢了!")+8;
 			int boxHeight = g.getFontHeight()+2;
			int bitmapWidth = GameImages.boxImage.getWidth(); 

 			// A box that fits uses a fixed 240 px width: a 4 px top strip, a 4 px middle strip
 			// repeated for each pixel row, then a 20 px bottom.
 			if(boxWidth < bitmapWidth) {
 				g.drawRegion(GameImages.boxImage, 0, 0, 240, 4, menuX, menuY);
 	 			for(int i=0; i<boxHeight*7+15; ++i) {
 	 				g.drawRegion(GameImages.boxImage, 0, 4, 240, 4, menuX, menuY+4+i);
 	 			}
 	 			g.drawRegion(GameImages.boxImage, 0, 8, 240, 20, menuX, menuY+boxHeight*7+20);
			}
 			else {
 				// Wider boxes stretch: the left third, then a piece from x=10 of width
 				// boxWidth-bitmapWidth+10, then the remaining two thirds.
 				g.drawRegion(GameImages.boxImage, 0, 0, bitmapWidth/3, 4, menuX, menuY);
		 		g.drawRegion(GameImages.boxImage, 10, 0, boxWidth-bitmapWidth+10, 4, menuX+bitmapWidth/3, menuY);
		 		g.drawRegion(GameImages.boxImage, bitmapWidth/3, 0, bitmapWidth/3*2, 4, 
		 				menuX+bitmapWidth/3+boxWidth-bitmapWidth+10, menuY);
		 		for(int i=0; i<boxHeight*7+15; ++i) {
		 			g.drawRegion(GameImages.boxImage, 0, 4, bitmapWidth/3, 4, menuX, menuY+4+i);
			 		g.drawRegion(GameImages.boxImage, 10, 4, boxWidth-bitmapWidth+10, 4, menuX+bitmapWidth/3, menuY+4+i);
			 		g.drawRegion(
			 				GameImages.boxImage, bitmapWidth/3, 4, bitmapWidth/3*2, 4, menuX+bitmapWidth/3+
			 				boxWidth-bitmapWidth+10, menuY+4+i);
		 		}
		 		g.drawRegion(GameImages.boxImage,0, 8, bitmapWidth/3, 24, menuX, menuY+boxHeight*7+20);
		 		g.drawRegion(GameImages.boxImage, 0, 8, boxWidth-bitmapWidth+10, 20, menuX+bitmapWidth/3, menuY+boxHeight*7+20);
		 		g.drawRegion(
		 				GameImages.boxImage, bitmapWidth/3, 8, bitmapWidth/3*2, 20, menuX+bitmapWidth/3+
		 				boxWidth-bitmapWidth+10, menuY+boxHeight*7+20);
 			}

 			g.setColor(0x000000);
 			//显示每一行，当前命令行高亮显示。
 			for(int i=0; i<phrases.length; ++i) {
 				if (i==selectedIndex) {
 					g.setColor(153, 51, 0);
 					// With boxHeight 30, row 3 is drawn at menuY+99.
 					g.drawString(phrases[i], menuX+9, menuY+9+boxHeight*i, 0);
 					g.setColor(0x000000);
 				}
 				else {
 					g.drawString(phrases[i], menuX+9, menuY+9+boxHeight*i, 0);
 				}
 			}
 			
 			// Restores the caller's font size and color.
 			g.setFontSize(fontSize);
 			g.setColor(color);
 		}
 	}
 	
 	/**
 	 * 设置菜单的打开状态。
 	 * @param open 
 	 */
 	public final void setOpen(boolean open) {
 		this.open = open;
 		selectedIndex = 0;
 	}
 	
 	/**
 	 * 菜单是否打开。
 	 * @return boolean
 	 */
 	public final boolean isOpen() {
 		return open;
 	}
}
