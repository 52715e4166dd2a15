/*
 * Click handler that calls owner.loginWithDeviceId and then dismisses the shared start dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{
  final GameMIDletBase owner;

  RetryClickListener(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final void onClick(View view)
  {
    this.owner.loginWithDeviceId();
    GameMIDletBase.startDialog.cancel();
  }
}
