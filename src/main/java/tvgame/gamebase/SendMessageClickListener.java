package tvgame.gamebase;

import android.os.Message;
import android.view.View;

final class SendMessageClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  SendMessageClickListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  public final void onClick(View paramView)
  {
    this.owner.showRegisterDialog();

    Message localMessage = GameMIDletBase.handler.obtainMessage();
    localMessage.what=60001;
 
    GameMIDletBase.handler.sendMessage(localMessage);
   
  }
}
