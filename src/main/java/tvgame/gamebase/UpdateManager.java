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
   Handler progressHandler = new UpdateHandler(this);

   public UpdateManager(Context paramContext)
   {
     this.context = paramContext;
   }

   public final void showUpdateDialog() {
     AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.context);
     localBuilder.setTitle(Strings.updateTitle);
     localBuilder.setMessage(Strings.updateMessage);
     localBuilder.setPositiveButton(Strings.updateNow, new UpdateConfirmListener(this));
     localBuilder.setNegativeButton(Strings.updateLater, new UpdateCancelListener(this));
     localBuilder.create().show();
   }
}
