/*
 * Timed text bubble: setText wraps the string into lines using the GameGraphics last passed to
 * draw, sizes the box and restarts a seconds clock. draw then paints the bubble at the fixed x and
 * the given y until six seconds have passed. Since font is only set by draw, draw must run before
 * the first setText.
 */
package com.valsaren.game.xq.chess;

import java.util.Vector;

import tvgame.gamebase.GameGraphics;

/**
 * 对话框框
 */
public final class SpeechBubble {	
	private static int DISPLAY_SECONDS = 6, DEFAULT_PADDING = 24;		//显示时间（秒）, 默认空白（px）
	private int textWidth, textHeight;		//文本宽度, 高度		
	private int startTime, bubbleY, maxWidth = 186, lineCount;		    //气泡开始时间，气泡Y坐标，气泡宽度，行数
	private int bubbleX = 185;    //decides bubble position
	private int bgColor;
	private boolean visible = false, highlighted;
	private GameGraphics font;
	private String text = null;
	private Vector lines;

	/**
	 * 构造函数
	 * @param y
	 */
	public SpeechBubble(int y) {
		bubbleY = y;
		visible = false;
		lines = new Vector();
	}

	public final void setText(String curtext) {
    	bgColor = 0xffffff;
    	text = curtext;
		int i;
		if (text != "") {
			lines.removeAllElements();
			// 按可用宽度把文本拆成多行
			while (text.length() > (maxWidth - 5) / 20) {
				for (i = (maxWidth - 5) / 20; i < text.length(); i++) {
					if (font.stringWidth(text.substring(0, i)) > maxWidth - 5) {
						i -= 1;
						break;
					}
				}
				// Reaching the end with no overflow means the rest fits, so it becomes the last
				// line.
				if (i == text.length()) {
					break;
				}
				else {
					lines.addElement(text.substring(0, i));
					text = text.substring(i);
				}
			}
			lines.addElement(text);
			lineCount = lines.size();
			if (lineCount == 1)
				textWidth = font.stringWidth(text);
			else {
				i = font.stringWidth(((String)lines.elementAt(1)).toString());
				// With several lines, the width is maxWidth, or the second line's width if that is
				// larger.
				textWidth = (maxWidth > i) ? maxWidth : i;
			}
			// The height is one font height per line plus 20 px of padding.
			textHeight = lineCount * font.getFontHeight() + 20;
    	}
		visible = true;
		highlighted = false;
		// Whole seconds: with startTime 100, the bubble still shows at 106 and hides on the first
		// draw at 107 or later.
		startTime = (int)(System.currentTimeMillis() / 1000);
	}

    /**
     * 绘制气泡
     * @param g Graphics
     */
	public final void draw(GameGraphics g) {
		font = g;
		if (visible) {
			int now = (int)(System.currentTimeMillis() / 1000);
			if (now - startTime > DISPLAY_SECONDS) {
				visible = false;
			} else {
				int x = bubbleX;
				// Right of 520, the bubble is anchored by its right edge instead.
				if (bubbleX > 520 ) x = bubbleX - textWidth;
					int fontSize = font.getFontSize();
					int color = font.getColor();
					font.setFontSize(24);
					font.setColor(212, 173, 114);
					font.fillRoundRect(x, bubbleY, textWidth + 1 + 10, textHeight + 1,  8,  8);
					font.setColor(23, 59, 41);
					// The body is filled, then the rings are outlined around it from the largest
					// to the smallest.
					font.drawRoundRect(x - 4, bubbleY - 4, textWidth + 8 + 10, textHeight + 8,  8,  8);
					font.setColor(76, 128, 106);
					font.drawRoundRect(x - 3, bubbleY - 3, textWidth + 6 + 10, textHeight + 6,  8,  8);
					font.setColor(116, 167, 151);
					font.drawRoundRect(x - 2, bubbleY - 2, textWidth + 4 + 10, textHeight + 4,  8,  8);
					font.setColor(23, 59, 41);
					font.drawRoundRect(x - 1, bubbleY - 1, textWidth + 2 + 10, textHeight + 2,  8,  8);
					font.setFontSize(20);
				if(highlighted) {
					font.setColor(0x660099);  
				} else {
					font.setColor(0x003300);  
				}
				
				font.setFontStyle(20);
				font.setColor(0xFFFFFF);
				for(int l=0; l<lines.size(); ++l) {
					if(lines.elementAt(l) != null) {
						font.drawString(((String)lines.elementAt(l)), x + 3, bubbleY + 7 + (font.getFontHeight() + 5) * l, 0);
					}
				}
				
				// Restores the caller's font size and color.
				font.setFontSize(fontSize);
				font.setColor(color);
			}
		}
	}

}
