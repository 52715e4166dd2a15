package tvgame.gamebase;

import android.view.View;

final class CloseGameClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  CloseGameClickListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  public final void onClick(View paramView)
  {
    this.owner.showLoginDialog();
    GameMIDletBase.startDialog.cancel();
  }
}
