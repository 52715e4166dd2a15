/*
 * Negative button of the update prompt: it only dismisses the dialog, so no download starts and
 * the UpdateManager is left unchanged.
 */
package tvgame.gamebase;

import android.content.DialogInterface;

final class UpdateCancelListener
  implements DialogInterface.OnClickListener
{
  final UpdateManager updater;

  UpdateCancelListener(UpdateManager updateManager)
  {
    this.updater = updateManager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
