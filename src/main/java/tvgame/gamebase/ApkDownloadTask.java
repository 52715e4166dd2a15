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

  private ApkDownloadTask(UpdateManager paramUpdateManager)
  {
    this.updater = paramUpdateManager;
  }

  ApkDownloadTask(UpdateManager paramUpdateManager, byte b)
  {
    this(paramUpdateManager);
  }

  @Override
  public final void run()
  {
    try
    {
      String str1 = Environment.getExternalStorageState();
      if (str1.equals("mounted"))
      {
        String str2 = Environment.getExternalStorageDirectory() + "/";
        UpdateManager localUpdateManager = this.updater;
        StringBuilder localStringBuilder = new StringBuilder(String.valueOf(str2));
        localUpdateManager.downloadDir = localStringBuilder.append("download").toString();
        HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL(GameMIDletBase.defaultUrl + "game/newhuan/ylgame_xiangqi.apk").openConnection();
        localHttpURLConnection.connect();
        int i = localHttpURLConnection.getContentLength();
        InputStream localInputStream = localHttpURLConnection.getInputStream();
        File localFile1 = new File(this.updater.downloadDir);
        if (!localFile1.exists())
          localFile1.mkdir();
        String str3 = this.updater.downloadDir + "/ylgame_xiangqi.apk";
        File localFile2 = new File(str3);
        FileOutputStream localFileOutputStream = new FileOutputStream(localFile2);
        byte[] arrayOfByte = new byte[1024];
        int j = 0;
        while (true)
        {
          int k = localInputStream.read(arrayOfByte);
          j += k;
          // without a content length (-1) the progress keeps its last value
          if (i > 0)
            this.updater.progress = (int) ((float) j / i * 100.0F);
          this.updater.progressHandler.sendEmptyMessage(1);
          if (k <= 0)
          {
            // end of stream: let the handler start the installation
            this.updater.progressHandler.sendEmptyMessage(2);
            break;
          }
          localFileOutputStream.write(arrayOfByte, 0, k);
          if (this.updater.cancelled)
            break;
        }
        localFileOutputStream.close();
        localInputStream.close();
      }
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    this.updater.progressDialog.dismiss();
  }
}
