/*
 * Supplies the platform base class with the game's type, a readiness flag and its play screen.
 * Building the screen first fills the shared ImageRes bitmaps from bundled assets, then lets
 * ImageLoader fill its own set, then sets the room mode. This puts every image the board draws in
 * place before the screen object exists.
 */
package com.valsaren.game.xq;

import com.valsaren.game.xq.board.ImageLoader;
import com.valsaren.game.xq.board.ImageRes;
import com.valsaren.game.xq.board.XiangqiScreen;

import tvgame.room.Room;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.GameScreen;
import tvgame.gamebase.MessageBox;

/**
 * 客户端。
 * 继承GameMIDletBase。
 */
public class GameClientActivity extends GameMIDletBase 
{
	/**
	 * 游戏场景对象
	 */
	public XiangqiScreen screen = null;
		
	@Override
	protected final int getGameType() 
	{
		return 1;
	}
	
	/**
	 * 游戏是否准备就绪
	 */
	@Override
	protected final boolean isGameReady() 
	{
		// Always true: no readiness check is done here, since all loading happens inside
		// createGameView.
		return true;
	}
	
	/**
	 * 创建游戏场景
	 */
	@Override
	public final GameScreen createGameView()
	{
		// All loads share one try block. The first failing asset ends the block, so images listed
		// after it keep whatever value they held before, while the ones above it stay loaded; only
		// a console line records the failure.
		try {
			ImageRes.advImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_adv.png");
	    ImageRes.sezhiHeadImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_sezhi_head.png");
	    ImageRes.sezhiMidImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_sezhi_mid.png");
	    ImageRes.sezhiBotImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_sezhi_bot.png");
	    ImageRes.setOptionImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_set_option.png");
	    ImageRes.setOption2Image = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_set_option2.png");
	    ImageRes.allButtonImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_allbutton.png");
	    ImageRes.jianImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_jian.png");
	    ImageRes.kuangImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_kuang.png");
	    ImageRes.reaImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_rea.png");
	    ImageRes.boardImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_board.png");
	    ImageRes.qizhiImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_qizhi.png");
	    // These two come from the hall folder rather than the game's own asset folder.
	    ImageRes.mmImage = MessageBox.loadBitmap(activity, "hall/d_mm.png");
	    ImageRes.ggImage = MessageBox.loadBitmap(activity, "hall/d_gg.png");
	    ImageRes.qzFrameImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_qzframe.png");
	    ImageRes.bottonBarImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_bottonbar.png");
	    ImageRes.handImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_hand.png");
	    ImageRes.moveFlagImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_moveFlag.png");
	    ImageRes.tishHeadImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_tish_head.png");
	    ImageRes.tishMidImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_tish_mid.png");
	    ImageRes.tishBotImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_tish_bot.png");
	    ImageRes.qitaMidImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_qita_mid.png");
	    ImageRes.qitaBotImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_qita_bot.png");
	    ImageRes.helpImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_help.png");
	    ImageRes.boxImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_box.png");
	    ImageRes.perImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_per.png");
	    ImageRes.qitaMid2Image = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_qita_mid2.png");
	    ImageRes.leftKuang2Image = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_left_kuang2.png");
		} catch (Exception e) {
			System.out.println("ImageLoad Static Init Error.");
		}
		// Runs even when the block above failed, so a missing shared image does not stop the
		// second image set from loading.
		ImageLoader.loadImages(activity);
		Room.gameMode=2;
		// A non-null screen field is returned as is; otherwise a fresh XiangqiScreen is made from
		// the activity and this client, and the field itself is left unchanged.
		return screen == null ? new XiangqiScreen(activity, this) : screen;
	}


}
