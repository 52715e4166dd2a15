/*
 * Downloads the game's update APK on a background thread into a "download" folder on external
 * storage and reports progress through the shared UpdateManager. Each read updates
 * updater.progress and posts message 1 to its progressHandler. End of stream posts message 2,
 * which that handler treats as the cue to install the file. The UpdateManager's cancelled flag,
 * set by the progress dialog's cancel button, stops the loop between chunks. The progress dialog
 * is dismissed after normal completion, after a cancel and after a caught URL or I/O exception.
 */
package tvgame.gamebase;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask extends Thread
{
  final UpdateManager updater;

  private ApkDownloadTask(UpdateManager updater)
  {
    this.updater = updater;
  }

  ApkDownloadTask(UpdateManager updater, byte marker)
  {
    this(updater);
  }

  @Override
  public final void run()
  {
    try
    {
      String str1 = Environment.getExternalStorageState();
      // Nothing is downloaded unless external storage is mounted, but the progress dialog is still
      // dismissed at the end.
      if (str1.equals("mounted"))
      {
        String str2 = Environment.getExternalStorageDirectory() + "/";
        UpdateManager updateManager = this.updater;
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(str2));
        // The directory is stored on the UpdateManager because UpdateHandler rebuilds the APK path
        // from it when it installs.
        updateManager.downloadDir = localStringBuilder.append("download").toString();
        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(GameMIDletBase.defaultUrl + "game/newhuan/ylgame_xiangqi.apk").openConnection();
        httpURLConnection.connect();
        int i = httpURLConnection.getContentLength();
        InputStream inputStream = httpURLConnection.getInputStream();
        File file1 = new File(this.updater.downloadDir);
        if (!file1.exists())
          file1.mkdir();
        String str3 = this.updater.downloadDir + "/ylgame_xiangqi.apk";
        File file2 = new File(str3);
        FileOutputStream fileOutputStream = new FileOutputStream(file2);
        byte[] arrayOfByte = new byte[1024];
        int j = 0;
        while (true)
        {
          int k = inputStream.read(arrayOfByte);
          j += k;
          // without a content length (-1) the progress keeps its last value
          if (i > 0)
            this.updater.progress = (int) ((float) j / i * 100.0F);
          // Example: with a 2048-byte content length and 1024 bytes read so far, progress becomes
          // 50, and the handler copies it to the progress bar on its own thread.
          this.updater.progressHandler.sendEmptyMessage(1);
          if (k <= 0)
          {
            // end of stream: let the handler start the installation
            this.updater.progressHandler.sendEmptyMessage(2);
            break;
          }
          fileOutputStream.write(arrayOfByte, 0, k);
          // Cancellation is checked only after a chunk has been written, so the current read
          // always completes. The partly written file is left on disk.
          if (this.updater.cancelled)
            break;
        }
        fileOutputStream.close();
        inputStream.close();
      }
    }
    catch (MalformedURLException malformedURLException)
    {
      malformedURLException.printStackTrace();
    }
    catch (IOException iOException)
    {
      iOException.printStackTrace();
    }
    // Reached after success, after a cancel and after a caught exception, so in each of those
    // cases the progress dialog closes.
    this.updater.progressDialog.dismiss();
  }
}
