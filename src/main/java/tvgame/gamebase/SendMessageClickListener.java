/*
 * Click handler that calls owner.showRegisterDialog and then posts a message with what set to
 * 60001 to GameMIDletBase.handler; the start dialog stays open.
 */
package tvgame.gamebase;

import android.os.Message;
import android.view.View;

final class SendMessageClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  SendMessageClickListener(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.showRegisterDialog();

    Message message = GameMIDletBase.handler.obtainMessage();
    message.what=60001;
 
    GameMIDletBase.handler.sendMessage(message);
   
  }
}
