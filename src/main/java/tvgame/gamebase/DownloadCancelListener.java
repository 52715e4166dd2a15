/*
 * Cancel button of the download progress dialog: it closes the dialog and sets
 * UpdateManager.cancelled, which ApkDownloadTask checks after each written chunk to stop the
 * download.
 */
package tvgame.gamebase;

import android.content.DialogInterface;

final class DownloadCancelListener
  implements DialogInterface.OnClickListener
{
  final UpdateManager updater;

  DownloadCancelListener(UpdateManager updateManager)
  {
    this.updater = updateManager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.updater.cancelled = true;
  }
}
