package tvgame.gamebase;

import android.graphics.Canvas;

/**
 * The hall and table screens' name for the drawing wrapper Canvas2.
 */
public class GameGraphics extends Canvas2 {
	public GameGraphics() {
	}

	public GameGraphics(Canvas canvas) {
		super(canvas);
	}

	public GameGraphics bind(Canvas canvas) {
		setCanvas(canvas);
		return this;
	}
}
