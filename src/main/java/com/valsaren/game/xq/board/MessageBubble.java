/*
 * Shows a short text in a framed box for about six seconds after setText. setText wraps and
 * measures the text with the Canvas2 kept from the last paint call, so paint must have run once
 * before any text is set. paint draws the box until more than DISPLAY_SECONDS have passed since
 * setText, then hides it.
 */
package com.valsaren.game.xq.board;

import java.util.Vector;

import tvgame.gamebase.Canvas2;

/**
 * 气泡消息
 */
public final class MessageBubble 
{
	private static int FONT_SIZE = 24; 
	
	private static int DISPLAY_SECONDS = 6; 
	
	private int bubbleX = 185, bubbleY, textWidth, textHeight;
	
	private int lineCount;
	
	private String text = null;
	
	private Vector lines;
	
	private int maxWidth = 186;
	
	private boolean visible;
	
	private boolean highlighted;
	
	private int startTime;
	
	private int backColor;
	
	private Canvas2 graphics;
	
	public MessageBubble(int y) 
	{
		bubbleY = y;
		visible = false;
		lines = new Vector();
	}
	
	public void setText(String s)
	{
		backColor=0xffffff;
		text = s;
		if (text != "" )
		{
			lines.removeAllElements();
			// Lines are at least (186 - 5) / 20 = 9 characters. From there the prefix grows until
			// it is wider than 181 pixels, then backs off one character. If no prefix of the
			// remaining text is that wide, the rest becomes the last line.
			while(text.length() > (maxWidth - 5) / 20) 
			{
				int i;
				int marker = (maxWidth - 5) / 20;
				int len = text.length();
				for (i = marker; i < len; i++) 
					if (graphics.stringWidth(text.substring(0, i)) > maxWidth - 5) 
					{
						i--;
						break;
					}
				if (i == len) 
					break;
				lines.addElement(text.substring(0, i));
				text = text.substring(i);
			}
			lines.addElement(text);
			lineCount = lines.size();
			// A single line sets the width itself; with more lines the box is at least maxWidth,
			// or the second line's width if that is wider.
			if ( lineCount == 1)
				textWidth = graphics.stringWidth(text);
			else {
				int width = graphics.stringWidth(((String) lines.elementAt(1)) .toString());
				textWidth = maxWidth > width ? maxWidth : width;
			}
			// 20 pixels of padding are added to the lines' total font height.
			textHeight = lineCount * graphics.getFontHeight() + 20;
		}
		visible = true;
		highlighted = false;
		startTime = (int) (System.currentTimeMillis() / 1000);
	}
	
	public void paint(Canvas2 g) 
	{
		graphics = g;
		if(visible) 
		{
			int time = (int) (System.currentTimeMillis() / 1000);
			if (time - startTime <= DISPLAY_SECONDS) 
			{
				int x = bubbleX;
				// A bubble placed past x 520 grows leftward from its anchor by the text width.
				if (bubbleX > 520)
					x -= textWidth;
				
				int oldFont = graphics.getFontSize();
			  int oldColor=graphics.getColor();
			  graphics.setFontSize(24);

		    graphics.setColor(212, 173, 114);
		    graphics.fillRoundRect(x, bubbleY, textWidth+10 + 1, textHeight + 1, 8, 8);
		    graphics.setColor(23, 59, 41);
		    // Four outlines sit 1 to 4 pixels outside the filled box, giving a layered border.
		    graphics.drawRoundRect(x-4, bubbleY-4, textWidth+10 + 8, textHeight + 8, 8, 8);
		    graphics.setColor(76, 128, 106);
		    graphics.drawRoundRect(x-3, bubbleY -3, textWidth+10 + 6, textHeight + 6, 8, 8);
		    graphics.setColor(116, 167, 151);
		    graphics.drawRoundRect(x-2, bubbleY -2, textWidth+10 + 4, textHeight + 4, 8, 8);
		    graphics.setColor(23, 59, 41);
		    graphics.drawRoundRect(x-1, bubbleY -1, textWidth+10 + 2, textHeight + 2, 8, 8);
		    graphics.setFontSize(20);	
			  if ( highlighted)
			  	graphics.setColor(0x660099);
			  else
			  	graphics.setColor(0x003300);
			  
			  graphics.setStrokeWidth(20);
			  graphics.setColor(0xffffff);
			  
				for (int i = 0; i < lines.size(); i++) 
					if (lines.elementAt(i) != null) 
						graphics.drawString((String) lines.elementAt(i),x+3, bubbleY+7 + (graphics.getFontHeight() + 5) * i,0);
		
				graphics.setFontSize(oldFont);
			  graphics.setColor(oldColor);
			}
			else
				visible = false;
		}
	}
}
