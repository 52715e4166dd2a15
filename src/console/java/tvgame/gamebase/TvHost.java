package tvgame.gamebase;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.Sdk.CyberSDK;

import java.lang.reflect.Field;

import tvgame.core.GameController;

/**
 * Plays the TV's part under Robolectric, for the start command (Console) and the tests. The
 * screens' surface: lockCanvas gives null here, so each frame paints the visible screen with its
 * own paint method, fitted to the display as the screens fit their design size. The remote: a
 * key is pressed and released. The process: a launch after an exit starts with the program's
 * singletons new, as a new process would (the preferences stay).
 */
public final class TvHost {
	private static Bitmap frame;

	/** Paints the visible screen (game, table or hall); the frame, or null while none shows. */
	public static Bitmap paintVisible() {
		RepaintTarget game = GameMIDletBase.gameView;
		RoomSelectScreen hall = GameMIDletBase.hallView;
		TableScreen table = hall == null ? null : hall.midlet.roomView;
		View screen = shown(game) ? game : shown(table) ? table : shown(hall) ? hall : null;
		if (screen == null) {
			return null;
		}
		int width = screen.getWidth() > 0 ? screen.getWidth() : 1280;
		int height = screen.getHeight() > 0 ? screen.getHeight() : 720;
		if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
			frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.BLACK);
		int designWidth = screen == game ? game.designWidth : ((GameSurfaceView) screen).designWidth;
		int designHeight = screen == game ? game.designHeight : ((GameSurfaceView) screen).designHeight;
		float scale = Math.min((float) width / designWidth, (float) height / designHeight);
		canvas.translate((int) (width - designWidth * scale) / 2, (int) (height - designHeight * scale) / 2);
		canvas.scale(scale, scale);
		if (screen == game) {
			game.onDraw(new Canvas2(canvas));
		} else {
			((GameSurfaceView) screen).paintGame(new GameGraphics(canvas));
		}
		return frame;
	}

	private static boolean shown(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** A key of the remote: pressed and released. */
	public static void press(Activity activity, int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** The program's singletons as a new process has them. */
	public static void newProcess() throws Exception {
		reset(CyberSDK.class, "_inistance");
		reset(GameController.class, "instance");
		GameMIDletBase.hallLoaded = false;
		GameMIDletBase.hallView = null;
		GameMIDletBase.gameView = null;
		GameMIDletBase.coinBalanceText = "获取中...";
	}

	private static void reset(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}
}
