/*
 * Focusable 90×30 button on a parent widget: draw picks a normal or focused frame from
 * GameImages.allButtonImage using index and pieceType, and onKey calls the registered
 * ChessListener's onConfirm on key 23 or 66. Position, visibility, focus, index and parent are
 * inherited from Widget.
 */
package com.valsaren.game.xq.chess;

import com.valsaren.game.xq.event.ChessListener;

import tvgame.gamebase.GameGraphics;

/**
 * 游戏选项类
 */
public final class ChessPiece extends Widget {
	/**
	 * Together with index, this chooses which frame pair draw uses; a type with no case for the
	 * current index draws nothing.
	 */
	public int pieceType;						//选项类型
	private int pieceWidth, pieceHeight;	//选项宽度, 高度
	private ChessListener handler = null;		//选项事件监听类

	/**
	 * 游戏选项事件监听类初始化
	 * @param posX int
	 * @param posY int
	 * @param type int
	 */
	public ChessPiece(int posX, int posY, int type) {
		super(posX, posY);
		pieceType = type;
		// The size matches one frame of the button strip, so frame n starts at x = n*90.
		pieceWidth = 90;
		pieceHeight = 30;
	}

	/**
	 * 事件处理.
	 * @param keyCode int
	 */
	@Override
	public final void onKey(int keyCode) {
		// Other keys are ignored, and nothing happens while no handler is set.
		switch(keyCode) {
	      case 23:	//确定键
	      case 66:
	    	  if (handler != null) {
	    		  handler.onConfirm();
	    	  }
	      break;
		}
	} 
	
	/**
	 * 事件监听类初始化。
	 * @param handler ChessListener
	 */
	public final void setHandler(ChessListener handler) {
		// Replaces any earlier listener; passing null turns confirm off.
		this.handler = handler;
	}

	/**
	 * 绘制菜单界面。
	 * @param g Graphics
	 */
	@Override
	public final void draw(GameGraphics g) {
		// allButtonImage is a row of 90×30 frames. In each pair, the even frame is unfocused and
		// the odd frame is focused; everything is drawn at this piece's place in its
		// parent frame (parent.originX + x, parent.originY + y).
		if (visible) {
			//根据焦点及选项类型及选中索引选取按钮图片帧。
			if (index == 0) {
				// Index 0: types 0, 5, 7, 11 and 15 use frames 0/1; types 2, 9 and 13 use frames
				// 4/5.
				switch (pieceType) {
					case 0:
					case 5:
				    case 7:
				    case 11:
				    case 15:
				    	if (isFocused()) {
				    		g.drawRegion(GameImages.allButtonImage, pieceWidth*1,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
				    	} else {
				    		g.drawRegion(GameImages.allButtonImage, pieceWidth*0,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
				    	}				    	
				    break;
				case 2:
		        case 9:
		        case 13:
					if (isFocused()) {
				    	g.drawRegion(GameImages.allButtonImage, pieceWidth*5,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
				    } else {
				    	g.drawRegion(GameImages.allButtonImage, pieceWidth*4,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
				    }
			    break;
				}
			}
			if (index == 1) {
				// Index 1: types 1, 6, 8, 12 and 16 use frames 2/3, type 3 uses frames 6/7, and
				// types 10 and 14 use frames 8/9; for example, a focused type 3 reads x 630–720.
				switch (pieceType) {
				case 1:
				case 6:
				case 8:
				case 12:
				case 16:
					if (isFocused()) {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*3,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	} else {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*2,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	}
					break;
				case 3:
					if (isFocused()) {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*7,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	} else {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*6,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	}					
					break;
				case 10:
				case 14:
					if (isFocused()) {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*9,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	} else {
			    		g.drawRegion(GameImages.allButtonImage, pieceWidth*8,0,pieceWidth,
								pieceHeight,parent.originX+x,parent.originY+y);
			    	}				    
				}
			}
			// Index 2 ignores pieceType and always uses frames 8/9.
			if (index == 2) {
				if (isFocused()) {
		    		g.drawRegion(GameImages.allButtonImage, pieceWidth*9,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
		    	} else {
		    		g.drawRegion(GameImages.allButtonImage, pieceWidth*8,0,pieceWidth,
							pieceHeight,parent.originX+x,parent.originY+y);
		    	}
			}
		}
	}
}
