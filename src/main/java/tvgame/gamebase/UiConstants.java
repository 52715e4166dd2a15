package tvgame.gamebase;

import android.graphics.Bitmap;

/**
 * Layout of the hall and table screens.
 */
final class UiConstants {
	/** Rows of the hall's group and room lists. */
	static int rowsPerPage = 5;
	/** Tables of the table screen: columns by rows make a page. */
	static int columns = 4;
	static int rows = 2;
	static int pageSize = columns * rows;
	/** Digits 0-9 of the table numbers (sliced from hall/d_num.png). */
	static Bitmap[] digitImages = new Bitmap[10];
	static String helpLine1 = "上下键选择,左右键翻页,确定键进入房间。";
	static String helpLine2 = "9键进入合适的房间,6键刷新房间列表。";
	static String helpLine3 = "8键返回,菜单键打开功能,确定键关闭帮助。";
}
