package tvgame.gamebase;

import android.view.View;

final class ShowLoginClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  ShowLoginClickListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  public final void onClick(View paramView)
  {
    this.owner.showRegisterDialog();

    GameMIDletBase.startDialog.cancel();
  }
}
