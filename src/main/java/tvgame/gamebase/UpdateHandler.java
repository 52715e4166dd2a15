/*
 * Handled on the looper of the thread that built the UpdateManager, it turns ApkDownloadTask's
 * messages into UI work. Message 1 copies UpdateManager.progress into the progress bar. Message 2
 * opens the downloaded APK with a VIEW intent of the Android package MIME type, which starts the
 * installer. Any other code is ignored.
 */
package tvgame.gamebase;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

final class UpdateHandler extends Handler
{
  final UpdateManager updater;

  UpdateHandler(UpdateManager updateManager)
  {
    this.updater = updateManager;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default:
      return;
    case 1:
      this.updater.progressBar.setProgress(this.updater.progress);
      return;
    // Case 2 drops out of the switch and into the install code below.
    case 2:
    }
    // download finished: install the saved package
    String str = this.updater.downloadDir + "/ylgame_xiangqi.apk";
    File localFile = new File(str);
    // If the downloaded file is not there, nothing is launched.
    if (localFile.exists())
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.parse("file://" + localFile.toString()), "application/vnd.android.package-archive");
      this.updater.context.startActivity(localIntent);
    }
  }
}
