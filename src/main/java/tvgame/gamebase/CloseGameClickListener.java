/*
 * Click handler that calls owner.showLoginDialog and then dismisses the shared start dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class CloseGameClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  CloseGameClickListener(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.showLoginDialog();
    GameMIDletBase.startDialog.cancel();
  }
}
