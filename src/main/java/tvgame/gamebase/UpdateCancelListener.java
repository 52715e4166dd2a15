package tvgame.gamebase;

import android.content.DialogInterface;

final class UpdateCancelListener
  implements DialogInterface.OnClickListener
{
  final UpdateManager updater;

  UpdateCancelListener(UpdateManager paramUpdateManager)
  {
    this.updater = paramUpdateManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
