/*
 * Click handler that calls owner.releaseResources and then dismisses the shared start dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class ResumeClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  ResumeClickListener(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.releaseResources();
    GameMIDletBase.startDialog.cancel();
  }
}
