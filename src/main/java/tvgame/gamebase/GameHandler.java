package tvgame.gamebase;

import android.os.Handler;
import android.os.Message;
import tvgame.core.GameController;
import tvgame.core.PlayerInfo;
import tvgame.net.Packet;

/**
 * Posts coded messages to this Handler and forwards game events to the shared game view.
 */
public final class GameHandler extends Handler
{
	private GameMIDletBase game;

	public GameHandler(Callback callback)
	{
		super(callback);
		// The callback must be a GameMIDletBase, or this cast throws.
		game = (GameMIDletBase)callback;
	}

	public final void sendRefresh()
	{
		sendEmptyMessage(10002);
	}

	public final void sendKeyMessage(int keyCode, int flag)
	{
		Message msg = new Message();
		msg.what = 40000;
		msg.arg1 = keyCode;
		msg.arg2 = flag;
		sendMessage(msg);
	}


	/**
	 * A closed client takes precedence. Only a visible game view is told, and no server error is
	 * shown.
	 */
	public final void handleVisibility(boolean flag, int flag2)
	{
		if ((this.game.getSession() != null) && (this.game.getSession().closed))
		{
			// 0 is View.VISIBLE.
			if (GameMIDletBase.gameView.getVisibility() == 0)
				GameMIDletBase.gameView.onClientClosed();
			return;
		}
		if (!flag) {
			// For code 0 the error is shown once and the method returns before the later call.
			if (flag2 == 0)
			{
				GameMIDletBase.showErrorMessage(flag, flag2);
				if (GameMIDletBase.gameView.getVisibility() == 0)
					GameMIDletBase.gameView.onConnectionFailed();
				return;
			}
			// On other failures, a hidden game view means the client itself is told it
			// disconnected. The error is then shown below.
			if (GameMIDletBase.gameView.getVisibility() == 0) {
				GameMIDletBase.gameView.onConnectionFailed();
			}else {
				GameController.getInstance().client.onDisconnected();
			}
		}
			
		GameMIDletBase.showErrorMessage(flag, flag2);
	}


	public final boolean isValidName(String roomName)
	{
		return this.game.showToast(roomName);
	}

	public final void sendStop()
	{
		sendEmptyMessage(10003);
	}

	public final void sendArg(int paramInt)
	{
		Message localMessage = new Message();
		localMessage.what = 10007;
		localMessage.arg1 = paramInt;
		localMessage.arg2 = -1;
		sendMessage(localMessage);
	}

	public final void sendText(String title)
	{
		Message localMessage = new Message();
		localMessage.what = 20000;
		localMessage.obj = title;
		sendMessage(localMessage);
	}

	/**
	 * These static forwarders do nothing while the game view is null.
	 */
	public static void sendEvent(int paramInt)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleEvent(paramInt);
	}

	public static void sendEventArray(int paramInt, int[] paramArrayOfInt)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleEventData(paramInt, paramArrayOfInt);
	}

	public final void applyVisibility(boolean success, int reason)
	{
		GameMIDletBase.showErrorMessage(success, reason);
	}

	public final void sendMark()
	{
		sendEmptyMessage(10005);
	}

	public final void sendCode(int paramInt)
	{
		Message localMessage = new Message();
		localMessage.what = 10008;
		localMessage.arg1 = paramInt;
		sendMessage(localMessage);
	}

	public final void sendLabel(String label)
	{
		Message localMessage = new Message();
		localMessage.what = 30001;
		localMessage.obj = label;
		sendMessage(localMessage);
	}

	public final void sendDismiss()
	{
		sendEmptyMessage(10006);
	}

	public final void sendCount(int paramInt)
	{
		Message localMessage = new Message();
		localMessage.what = 20010;
		localMessage.arg1 = paramInt;
		sendMessage(localMessage);
	}

	public final void onPause()
	{
		this.game.destroy();
	}

	public final void checkGame()
	{
		if (this.game != null) {
			RoomSelectScreen hall = GameMIDletBase.hallView;
		}
	}

	public static void sendPacket(int paramInt, byte[][] paramArrayOfByte, int[] paramArrayOfInt,
			byte[][] paramArrayOfByte2)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handlePacket(paramInt, paramArrayOfByte, paramArrayOfInt, paramArrayOfByte2);
	}

	public static void sendObject(Packet paramObject)
	{
		GameMIDletBase.gameView.handleGameMessage(paramObject);
	}

	public static void sendPair(PlayerInfo first, PlayerInfo second, String paramString)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleSeats(first, second, paramString);
	}

	public final void sendStart()
	{
		sendEmptyMessage(10001);
	}

	/**
	 * Sent as code 10008 with argument -1.
	 */
	public final void sendReset()
	{
		sendCode(-1);
	}

	public final void sendResume()
	{
		sendEmptyMessage(10100);
	}

	public static void sendBatch(byte[][] paramArrayOfByte1, int[] paramArrayOfInt1, int[] paramArrayOfInt2, int[] paramArrayOfInt3, int[] paramArrayOfInt4, byte[][] paramArrayOfByte2)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleBatch(paramArrayOfByte1, paramArrayOfInt1, paramArrayOfInt2, paramArrayOfInt3, paramArrayOfInt4, paramArrayOfByte2);
	}

	public final void sendFinish()
	{
		sendEmptyMessage(30002);
	}

	public static void notifyStart()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameStart();
	}

	public static void notifyPause()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGamePause();
	}

	public static void notifyResume()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameResume();
	}

	public static void notifyStop()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameStop();
	}

	public static void notifyTick()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameTick();;
	}

	public static void notifyExit()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameExit();
	}

	public static void notifyMenu()
	{
		GameMIDletBase.hallView.openOverlay();
	}

	public static void notifyRefresh()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameRefresh();
	}

	public static void notifyClose()
	{
		GameMIDletBase.gameView.onGameClose();
	}
}
