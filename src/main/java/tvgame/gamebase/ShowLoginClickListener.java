/*
 * Click handler that calls owner.showRegisterDialog and then dismisses the shared start dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class ShowLoginClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  ShowLoginClickListener(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.showRegisterDialog();

    GameMIDletBase.startDialog.cancel();
  }
}
