/*
 * Posts a message with what set to 130000 to GameMIDletBase.handler, so that handler's thread does
 * the work rather than this one.
 */
package tvgame.gamebase;

import android.os.Message;

final class NotifyThread extends Thread
{
  final GameMIDletBase owner;

  private NotifyThread(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  NotifyThread(GameMIDletBase owner, byte marker)
  {
    this(owner);
  }

  public final void run()
  {
  	GameMIDletBase.handler.obtainMessage();
  	Message message = new Message();
  	message.what=130000;
		GameMIDletBase.handler.sendMessage(message);
  }

}
