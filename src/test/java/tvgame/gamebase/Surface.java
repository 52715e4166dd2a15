package tvgame.gamebase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Plays the screens' surface under Robolectric (where lockCanvas gives null): paints the visible one. */
public final class Surface {
	private static final Canvas canvas = new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));

	public static void paintVisible() {
		RepaintTarget game = GameMIDletBase.gameView;
		RoomSelectScreen hall = GameMIDletBase.hallView;
		if (game != null && game.getVisibility() == View.VISIBLE) {
			game.onDraw(new Canvas2(canvas));
		} else if (hall != null && hall.getVisibility() == View.VISIBLE) {
			hall.paintGame(new GameGraphics(canvas));
		}
	}
}
