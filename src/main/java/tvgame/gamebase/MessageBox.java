package tvgame.gamebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import tvgame.core.GameController;

public final class MessageBox {
   private static int bottomPadding;
   private static int marginLeft = 0;
   private static int marginTop = 0;
   private static int screenHeight = 0;
   private static int screenWidth = 0;
   private String[] lines;

   public MessageBox(int paramInt1, int paramInt2, int paramInt3)
   {
     screenWidth = 640;
     screenHeight = 525;
     marginLeft = paramInt1;
     marginTop = paramInt2;
     bottomPadding = paramInt3;
     this.lines = new String[3];
   }

   public static int bytesToInt(byte[] arrayOfByte)
   {
     return 0xFF & arrayOfByte[0] | 0xFF00 & arrayOfByte[1] << 8 | 0xFF0000 & arrayOfByte[2] << 16 | 0xFF000000 & arrayOfByte[3] << 24;
   }

   public static Bitmap loadBitmap(Context paramContext, String paramString)
   {
     Object localObject2;
     Bitmap localBitmap = null;
     try
     {
       if (GameController.loadFromFiles)
       {
         localObject2 = new FileInputStream(new File(GameController.resourceDir + paramString));
       }
       else
       {
         InputStream inputStream = paramContext.getAssets().open(paramString);
         localObject2 = inputStream;
       }
       localBitmap = BitmapFactory.decodeStream((InputStream)localObject2);
       ((InputStream)localObject2).close();
     }
     catch (OutOfMemoryError localOutOfMemoryError)
     {
    	 localOutOfMemoryError.printStackTrace();
     }
     catch (Exception localException)
     {
    	 localException.printStackTrace();
     }
    return localBitmap;
   }

   public static Bitmap shiftBitmap(Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
   {
    Bitmap localBitmap = null;
     try
     {
       localBitmap = Bitmap.createBitmap(paramInt3, paramInt4, Bitmap.Config.ARGB_8888);
       new Canvas(localBitmap).drawBitmap(paramBitmap, -paramInt1, -paramInt2, null);
     }
     catch (OutOfMemoryError localOutOfMemoryError)
     {
    	 localOutOfMemoryError.printStackTrace();
       localBitmap = null;
     }
     catch (Exception localException)
     {
    	 localException.printStackTrace();
       localBitmap = null;
     }
    return localBitmap;
   }

   private static int computeCenterY(Canvas2 paramGraphics)
   {
     return (screenHeight - marginTop - bottomPadding - paramGraphics.getFontHeight() * 1) / 2;
   }

   public static void showToast(Context paramContext, String paramString)
   {
     Toast.makeText(paramContext, paramString, 0).show();
   }

   public static void logMessage(String paramString)
   {
     System.out.println(paramString);
   }

   public static void showCenteredToast(Context paramContext, String paramString)
   {
     Toast localToast = Toast.makeText(paramContext, paramString, 0);
     localToast.setGravity(17, 0, 0);
     localToast.show();
   }

   public final int centerX(Canvas2 paramGraphics)
   {
     return (screenWidth - marginLeft - paramGraphics.stringWidth(getMessage())) / 2;
   }

   public final String getMessage()
   {
     if (this.lines[0] == null)
    {
       String str = null;
       return str;
     }
     return this.lines[0];
   }

   public final void setMessage(String paramString)
   {
     if (paramString == null)
       paramString = "";
     this.lines[0] = paramString;
   }

   public final void drawMessageBox(Canvas2 paramGraphics, String[] paramArrayOfString, int paramInt, String paramString)
   {
     if ((paramArrayOfString == null) || (paramArrayOfString.length > 3))
       return;
     paramGraphics.setColor(15184258);
     int i = marginLeft + paramInt;
     int j = computeCenterY(paramGraphics);
     int k = j + marginTop;
     paramGraphics.setColor(15184258);
     paramGraphics.fillRect(i, k, paramGraphics.stringWidth(paramString), paramGraphics.getFontHeight() * 1);
     paramGraphics.setColor(255, 255, 255);
     paramGraphics.drawLine(i, k, i, k + paramGraphics.getFontHeight() * 1);
     paramGraphics.drawLine(i, k, i + paramGraphics.stringWidth(paramString), k);
     paramGraphics.setColor(255);
     for (int m = 0; m <= 0; m++)
   paramGraphics.drawString(paramArrayOfString[0], centerX(paramGraphics) + marginLeft, marginTop + computeCenterY(paramGraphics) + 0 * paramGraphics.getFontHeight(), 0);
    paramGraphics.setColor(0);
     paramGraphics.drawLine(i + paramGraphics.stringWidth(paramString), k, i + paramGraphics.stringWidth(paramString), k + paramGraphics.getFontHeight() * 1);
     paramGraphics.drawLine(i, k + paramGraphics.getFontHeight() * 1, i + paramGraphics.stringWidth(paramString), k + paramGraphics.getFontHeight() * 1);
   }

   public final String[] getLines()
   {
     return this.lines;
   }
}
