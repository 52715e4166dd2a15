package tvgame.gamebase;

import android.content.DialogInterface;

final class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final UpdateManager updater;

  DownloadCancelListener(UpdateManager paramUpdateManager)
  {
    this.updater = paramUpdateManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    this.updater.cancelled = true;
  }
}
