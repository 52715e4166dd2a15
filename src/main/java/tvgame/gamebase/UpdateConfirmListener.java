/*
 * Confirm button of the update prompt: it replaces that dialog with a download progress dialog and
 * starts the download. It inflates the progress layout and stores its ProgressBar and the new
 * dialog on the UpdateManager, where UpdateHandler and ApkDownloadTask use them. The dialog's
 * negative button is wired to DownloadCancelListener.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.tvgame.chess.res.Ids;
import com.tvgame.chess.res.Layouts;
import com.tvgame.chess.res.Strings;

final class UpdateConfirmListener
  implements DialogInterface.OnClickListener
{
  final UpdateManager updater;

  UpdateConfirmListener(UpdateManager updateManager)
  {
    this.updater = updateManager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    AlertDialog.Builder builder = new AlertDialog.Builder(this.updater.context);
    builder.setTitle(Strings.downloadTitle);
    View localView = LayoutInflater.from(this.updater.context).inflate(Layouts.downloadProgress, null);
    this.updater.progressBar = ((ProgressBar)localView.findViewById(Ids.downloadProgressBar));
    builder.setView(localView);
    builder.setNegativeButton(Strings.downloadCancel, new DownloadCancelListener(this.updater));
    this.updater.progressDialog = builder.create();
    this.updater.progressDialog.show();
    // The task starts only after progressBar and progressDialog are set, because its progress
    // messages and its final dismiss rely on both.
    new ApkDownloadTask(this.updater, (byte)0).start();
  }
}
