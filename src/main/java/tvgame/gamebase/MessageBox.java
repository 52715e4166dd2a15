/*
 * Combines static helpers with a one-line message box. The helpers show toasts, log, load bitmaps
 * from files or assets, crop a region out of a bitmap and decode little-endian ints. An instance
 * keeps its message in lines[0] and draws it centered in a 640×525 area. The constructor
 * overwrites the static margins, so the most recently built instance sets the layout for every
 * instance.
 */
package tvgame.gamebase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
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

   public MessageBox(int left, int top, int bottom)
   {
     screenWidth = 640;
     screenHeight = 525;
     marginLeft = left;
     marginTop = top;
     bottomPadding = bottom;
     this.lines = new String[3];
   }

   /**
    * Reads four bytes as a little-endian int. For example, bytes {1, 2, 0, 0} give 0x0201, which
    * is 513. Each mask keeps a negative byte's sign extension out of the higher bits.
    */
   public static int bytesToInt(byte[] bytes)
   {
     return 0xFF & bytes[0] | 0xFF00 & bytes[1] << 8 | 0xFF0000 & bytes[2] << 16 | 0xFF000000 & bytes[3] << 24;
   }

   public static Bitmap loadBitmap(Context context, String path)
   {
     InputStream stream;
     Bitmap bitmap = null;
     try
     {
       // GameController.loadFromFiles picks resourceDir on the file system instead of the APK
       // assets. path is appended to resourceDir exactly as given.
       if (GameController.loadFromFiles)
       {
         stream = new FileInputStream(new File(GameController.resourceDir + path));
       }
       else
       {
         stream = context.getAssets().open(path);
       }
       bitmap = BitmapFactory.decodeStream(stream);
       stream.close();
     }
     catch (OutOfMemoryError e)
     {
    	 e.printStackTrace();
     }
     catch (Exception e)
     {
    	 e.printStackTrace();
     }
    // If loading runs out of memory or hits any other exception, the error is printed and null is
    // returned, so callers must handle a null bitmap.
    return bitmap;
   }

   /**
    * Copies the width×height region starting at (x, y) of source into a new ARGB bitmap by drawing
    * the source shifted by (−x, −y). For example, x=32, y=0, width=32 takes the second 32-pixel
    * tile of a row. Returns null on failure.
    */
   public static Bitmap shiftBitmap(Bitmap source, int x, int y, int width, int height)
   {
    Bitmap bitmap = null;
     try
     {
       bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
       new Canvas(bitmap).drawBitmap(source, -x, -y, null);
     }
     catch (OutOfMemoryError e)
     {
    	 e.printStackTrace();
       bitmap = null;
     }
     catch (Exception e)
     {
    	 e.printStackTrace();
       bitmap = null;
     }
    return bitmap;
   }

   private static int computeCenterY(Canvas2 graphics)
   {
     // Returns the y that vertically centers one text line between the top margin and the bottom
     // padding. Example: height 525, top margin 0, bottom padding 25 and a font height of 20 give
     // (525 − 0 − 25 − 20) / 2 = 240.
     return (screenHeight - marginTop - bottomPadding - graphics.getFontHeight() * 1) / 2;
   }

   public static void showToast(Context context, String text)
   {
     Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
   }

   public static void logMessage(String text)
   {
     System.out.println(text);
   }

   public static void showCenteredToast(Context context, String text)
   {
     Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
     toast.setGravity(Gravity.CENTER, 0, 0);
     toast.show();
   }

   public final int centerX(Canvas2 graphics)
   {
     // Returns the x that horizontally centers getMessage() within the screen width minus the left
     // margin.
     return (screenWidth - marginLeft - graphics.stringWidth(getMessage())) / 2;
   }

   public final String getMessage()
   {
     if (this.lines[0] == null)
    {
       return null;
     }
     return this.lines[0];
   }

   public final void setMessage(String text)
   {
     // Because null is stored as an empty string, getMessage returns null only before the first
     // setMessage.
     if (text == null)
       text = "";
     this.lines[0] = text;
   }

   public final void drawMessageBox(Canvas2 graphics, String[] messageLines, int offsetX, String label)
   {
     // A null array or one with more than three lines draws nothing. Otherwise only the first line
     // is drawn.
     if ((messageLines == null) || (messageLines.length > 3))
       return;
     graphics.setColor(15184258);
     int x = marginLeft + offsetX;
     int centerY = computeCenterY(graphics);
     int y = centerY + marginTop;
     graphics.setColor(15184258);
     // The box is as wide as label, one text line tall, and sits at marginLeft + offsetX. White
     // top and left edges with black right and bottom edges give a raised look. The text itself is
     // centered without using offsetX.
     graphics.fillRect(x, y, graphics.stringWidth(label), graphics.getFontHeight() * 1);
     graphics.setColor(255, 255, 255);
     graphics.drawLine(x, y, x, y + graphics.getFontHeight() * 1);
     graphics.drawLine(x, y, x + graphics.stringWidth(label), y);
     graphics.setColor(255);
     for (int m = 0; m <= 0; m++)
   graphics.drawString(messageLines[0], centerX(graphics) + marginLeft, marginTop + computeCenterY(graphics) + 0 * graphics.getFontHeight(), 0);
    graphics.setColor(0);
     graphics.drawLine(x + graphics.stringWidth(label), y, x + graphics.stringWidth(label), y + graphics.getFontHeight() * 1);
     graphics.drawLine(x, y + graphics.getFontHeight() * 1, x + graphics.stringWidth(label), y + graphics.getFontHeight() * 1);
   }

   public final String[] getLines()
   {
     return this.lines;
   }
}
