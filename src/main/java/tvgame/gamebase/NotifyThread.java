package tvgame.gamebase;

import android.os.Message;

final class NotifyThread extends Thread
{
  final GameMIDletBase owner;

  private NotifyThread(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  NotifyThread(GameMIDletBase paramGameMIDletBase, byte paramByte)
  {
    this(paramGameMIDletBase);
  }

  public final void run()
  {
  	GameMIDletBase.handler.obtainMessage();
  	Message localMessage = new Message();
  	localMessage.what=130000;
		GameMIDletBase.handler.sendMessage(localMessage);
  }

}
