/*
 * Routes game events to the UI in two ways. Instance methods post Android messages tagged with
 * numeric codes, such as 10001 for the hall or 40000 for keys with the key code in arg1 and the
 * flag in arg2. The Callback given to the constructor, which must be a GameMIDletBase, handles
 * those messages from this handler's queue. Static methods skip the queue and call the shared game
 * view directly on the calling thread, and most of them do nothing when no game view exists.
 * handleConnectResult and showError send connection outcomes to GameMIDletBase's error display.
 */
package tvgame.gamebase;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import tvgame.core.GameController;
import tvgame.core.PlayerInfo;
import tvgame.net.Packet;

public final class GameHandler extends Handler
{
	private GameMIDletBase game;

	/**
	 * The callback must be a GameMIDletBase; any other Callback fails the cast with a
	 * ClassCastException here.
	 */
	public GameHandler(Callback callback)
	{
		super(callback);
		game = (GameMIDletBase)callback;
	}

	public final void sendShowTables()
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
	 * A closed session comes first: only a visible game view is told, and nothing else runs. A
	 * failure with code 0 shows the error once and tells a visible game view. Any other failure
	 * tells a visible game view, or the client's disconnect handling when the view is hidden, then
	 * falls through to the same error display a success uses.
	 */
	public final void handleConnectResult(boolean success, int errorCode)
	{
		if ((this.game.getSession() != null) && (this.game.getSession().closed))
		{
			if (GameMIDletBase.gameView.getVisibility() == View.VISIBLE)
				GameMIDletBase.gameView.onClientClosed();
			return;
		}
		if (!success) {
			if (errorCode == 0)
			{
				GameMIDletBase.showErrorMessage(success, errorCode);
				if (GameMIDletBase.gameView.getVisibility() == View.VISIBLE)
					GameMIDletBase.gameView.onConnectionFailed();
				return;
			}
			if (GameMIDletBase.gameView.getVisibility() == View.VISIBLE) {
				GameMIDletBase.gameView.onConnectionFailed();
			}else {
				GameController.getInstance().client.onDisconnected();
			}
		}
			
		GameMIDletBase.showErrorMessage(success, errorCode);
	}


	public final boolean showToast(String text)
	{
		return this.game.showToast(text);
	}

	public final void sendShowGame()
	{
		sendEmptyMessage(10003);
	}

	/**
	 * arg2 is always -1; only the player id in arg1 varies.
	 */
	public final void sendArg(int playerId)
	{
		Message message = new Message();
		message.what = 10007;
		message.arg1 = playerId;
		message.arg2 = -1;
		sendMessage(message);
	}

	public final void sendText(String text)
	{
		Message message = new Message();
		message.what = 20000;
		message.obj = text;
		sendMessage(message);
	}

	/**
	 * Runs on the caller's thread, not through the message queue, so the caller must be on a
	 * thread where touching the view is allowed.
	 */
	public static void sendEvent(int seat)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleEvent(seat);
	}

	public static void sendEventArray(int seat, int[] scores)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleEventData(seat, scores);
	}

	public final void showError(boolean success, int errorCode)
	{
		GameMIDletBase.showErrorMessage(success, errorCode);
	}

	public final void sendResetTables()
	{
		sendEmptyMessage(10005);
	}

	public final void sendCode(int code)
	{
		Message message = new Message();
		message.what = 10008;
		message.arg1 = code;
		sendMessage(message);
	}

	public final void sendLoading(String label)
	{
		Message message = new Message();
		message.what = 30001;
		message.obj = label;
		sendMessage(message);
	}

	public final void sendHallList()
	{
		sendEmptyMessage(10006);
	}

	public final void sendCount(int count)
	{
		Message message = new Message();
		message.what = 20010;
		message.arg1 = count;
		sendMessage(message);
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

	public static void sendPacket(int seat, byte[][] ids, int[] scores,
			byte[][] money)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handlePacket(seat, ids, scores, money);
	}

	/**
	 * There is no null guard here, unlike the neighbouring forwarders, so a game view must already
	 * exist.
	 */
	public static void sendObject(Packet packet)
	{
		GameMIDletBase.gameView.handleGameMessage(packet);
	}

	public static void sendPair(PlayerInfo first, PlayerInfo second, String text)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleSeats(first, second, text);
	}

	public final void sendShowHall()
	{
		sendEmptyMessage(10001);
	}

	/**
	 * A reset is the code message 10008 with arg1 set to -1.
	 */
	public final void sendReset()
	{
		sendCode(-1);
	}

	public final void sendDestroy()
	{
		sendEmptyMessage(10100);
	}

	public static void sendBatch(byte[][] ids, int[] scores, int[] wins, int[] losses, int[] draws, byte[][] money)
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.handleBatch(ids, scores, wins, losses, draws, money);
	}

	public final void sendLoadingDone()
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
			GameMIDletBase.gameView.onGameTick();
	}

	public static void notifyExit()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameExit();
	}

	/**
	 * Needs hallView to be set, because it is used without a null check.
	 */
	public static void notifyMenu()
	{
		GameMIDletBase.hallView.openOverlay();
	}

	public static void notifyRefresh()
	{
		if (GameMIDletBase.gameView != null)
			GameMIDletBase.gameView.onGameRefresh();
	}

	/**
	 * Needs gameView to be set, because it is used without a null check.
	 */
	public static void notifyClose()
	{
		GameMIDletBase.gameView.onGameClose();
	}
}
