/*
 * Holds the state shared by the update flow. showUpdateDialog asks the user, and
 * UpdateConfirmListener opens the progress dialog and starts ApkDownloadTask. That task fills in
 * downloadDir and progress and signals progressHandler, while DownloadCancelListener sets
 * cancelled.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.tvgame.chess.res.Strings;

public final class UpdateManager {
   boolean cancelled = false;
   String downloadDir;
   Context context;
   ProgressBar progressBar;
   Dialog progressDialog;
   int progress;
   /**
    * Created when the field is initialized, so its messages are handled on the looper of the
    * thread that constructs the UpdateManager.
    */
   Handler progressHandler = new UpdateHandler(this);

   public UpdateManager(Context context)
   {
     this.context = context;
   }

   public final void showUpdateDialog() {
     AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
     builder.setTitle(Strings.updateTitle);
     builder.setMessage(Strings.updateMessage);
     builder.setPositiveButton(Strings.updateNow, new UpdateConfirmListener(this));
     builder.setNegativeButton(Strings.updateLater, new UpdateCancelListener(this));
     builder.create().show();
   }
}
