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

  UpdateConfirmListener(UpdateManager paramUpdateManager)
  {
    this.updater = paramUpdateManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.updater.context);
    localBuilder.setTitle(Strings.downloadTitle);
    View localView = LayoutInflater.from(this.updater.context).inflate(Layouts.downloadProgress, null);
    this.updater.progressBar = ((ProgressBar)localView.findViewById(Ids.downloadProgressBar));
    localBuilder.setView(localView);
    localBuilder.setNegativeButton(Strings.downloadCancel, new DownloadCancelListener(this.updater));
    this.updater.progressDialog = localBuilder.create();
    this.updater.progressDialog.show();
    new ApkDownloadTask(this.updater, (byte)0).start();
  }
}
