package tvgame.gamebase;

import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  RetryClickListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  public final void onClick(View paramView)
  {
    this.owner.loginWithDeviceId();
    GameMIDletBase.startDialog.cancel();
  }
}
