package tvgame.gamebase;

import android.content.Context;

/**
 * The game view a GameMIDletBase creates (createGameView).
 */
public abstract class GameScreen extends RepaintTarget {
	public GameScreen(Context context, GameMIDletBase game) {
		super(context, game);
	}
}
