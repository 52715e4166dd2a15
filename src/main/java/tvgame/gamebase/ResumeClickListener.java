package tvgame.gamebase;

import android.view.View;

final class ResumeClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  ResumeClickListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
  }

  public final void onClick(View paramView)
  {
    this.owner.releaseResources();
    GameMIDletBase.startDialog.cancel();
  }
}
