/*
 * Shows a fixed list of chat phrases in a framed box with a movable highlight. The caller opens or
 * closes it with setOpen, which also resets the highlight to the first phrase, then draws it each
 * frame and feeds it keys. handleKey returns the chosen index on confirm and -1 for any other key.
 */
package com.valsaren.game.xq.board;

import android.view.KeyEvent;

import tvgame.gamebase.Canvas2;

public final class ChatMenu 
{
	/**
	 * 文本选项
	 */
	public static String[] PHRASES = 
	{
		"快点吧！我到等花儿都谢了!",
  	"再见了，我会想念大家的！",
  	"能和你下棋是我的荣幸啊！",
  	"不要走，决战到天亮！",
  	"你的棋走得太好啦！",
  	"你是MM，还是GG？",
  	"<-回到游戏->"
  };
	
	private int menuX = 640, menuY = 440;
	
	private boolean open = false;
	
	private int selectedIndex = 0;
	
	/**
	 * Up and down wrap, so with seven phrases up from 0 lands on 6 and down from 6 lands on 0; the
	 * open state is not checked here.
	 */
	public int handleKey(int key)
	{
		int result = -1;
		if (key == KeyEvent.KEYCODE_DPAD_UP)
		{
			if (selectedIndex > 0)
				selectedIndex--;
			else 
				selectedIndex = PHRASES.length - 1;
		}
		else if(key == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			if (selectedIndex < PHRASES.length - 1)
				selectedIndex++;
			else
				selectedIndex = 0;
		}
		else if(key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER)
		{
			result = selectedIndex;
		}
		return result;
	}
	
	public void draw(Canvas2 g) 
	{
	  if (open)
		{
      int oldFont =  g.getFontSize();
      int oldColor = g.getColor();
      g.setFontSize(24);
      int mh = 2;
      // Width comes from one sample phrase plus 8 pixels and each row is the font height plus 2,
      // both measured at font size 24.
      int menuW = g.stringWidth("快点吧！我等到花儿都谢了!") + 8;
      int menuH = g.getFontHeight() + mh;
      
      // A narrow menu uses fixed 240-wide slices. The middle strip (image rows 4-7) repeats once
      // per pixel of height menuH * 7 + 15, from just below the 4-pixel top cap.
      if (menuW < ImageRes.boxImage.getWidth())
      {
      	g.drawRegion(ImageRes.boxImage, 0, 0, 240, 4, menuX, menuY);
      	for (int i=0; i<(menuH*7 + 15); i++)
					g.drawRegion(ImageRes.boxImage, 0, 4 ,240, 4, menuX, menuY+4+i);
      	g.drawRegion(ImageRes.boxImage, 0, 8, 240, 20, menuX, menuY+20+menuH*7);
      }
      else
      {
      	// A wide menu is built from three column slices per band: the left third of the image, a
      	// stretched piece from x 10 of width menuW - imageWidth + 10, and the right two thirds.
      	// With a 240-wide image and menuW 300 these are 80, 70 and 160 wide, placed at menuX,
      	// menuX+80 and menuX+150.
      	g.drawRegion(ImageRes.boxImage, 0, 0, ImageRes.boxImage.getWidth()/3, 4, menuX, menuY);
      	g.drawRegion(ImageRes.boxImage, 10, 0, menuW-ImageRes.boxImage.getWidth() + 10, 4, menuX + ImageRes.boxImage.getWidth()/3, menuY);
      	g.drawRegion(ImageRes.boxImage, ImageRes.boxImage.getWidth()/3, 0, ImageRes.boxImage.getWidth()/3*2, 4, menuX + ImageRes.boxImage.getWidth()/3 + menuW - ImageRes.boxImage.getWidth() + 10, menuY);
 
      	for (int i=0; i<(menuH*7 + 15); i++)
					g.drawRegion(ImageRes.boxImage, 0, 4 ,ImageRes.boxImage.getWidth()/3, 4, menuX, menuY+4+i);
      	for (int i=0; i<(menuH*7 + 15); i++)
					g.drawRegion(ImageRes.boxImage, 10, 4 ,menuW-ImageRes.boxImage.getWidth() + 10, 4, menuX + ImageRes.boxImage.getWidth()/3, menuY+4+i);
      	for (int i=0; i<(menuH*7 + 15); i++)
					g.drawRegion(ImageRes.boxImage, ImageRes.boxImage.getWidth()/3, 4, ImageRes.boxImage.getWidth()/3*2, 4, menuX + ImageRes.boxImage.getWidth()/3 + menuW - ImageRes.boxImage.getWidth() + 10, menuY+4+i);
      	g.drawRegion(ImageRes.boxImage, 0, 8, ImageRes.boxImage.getWidth()/3, 24, menuX, menuY+20+menuH*7);
      	g.drawRegion(ImageRes.boxImage, 0, 8, menuW-ImageRes.boxImage.getWidth() + 10, 20, menuX + ImageRes.boxImage.getWidth()/3, menuY+20+menuH*7);
      	g.drawRegion(ImageRes.boxImage, ImageRes.boxImage.getWidth()/3, 8, ImageRes.boxImage.getWidth()/3*2, 20, menuX + ImageRes.boxImage.getWidth()/3 + menuW - ImageRes.boxImage.getWidth() + 10, menuY+20+menuH*7);
      }
	
      // Rows sit menuH apart starting at menuY + 9; only the highlighted row is drawn in a brown
      // tone, and black is set back right after it.
      g.setColor(0);
      for(int i = 0; i < PHRASES.length; i++)
			{
        if(i == selectedIndex)
				{
        	g.setColor(153, 51, 0);
        	g.drawString(PHRASES[i], menuX + 9, menuY + 9+ menuH*i,0);
        	g.setColor(0);
        }
        else 
        	g.drawString(PHRASES[i], menuX + 9, menuY + 9 + menuH*i,0);
			}
      g.setFontSize(oldFont);
      g.setColor(oldColor);
		}
   }
  
	public void setOpen(boolean flag)
	{
		open = flag;
    selectedIndex = 0;
	}
	
	public boolean isOpen()
	{
		return open;
	}

}
