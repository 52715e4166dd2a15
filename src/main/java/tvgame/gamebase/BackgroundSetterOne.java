package tvgame.gamebase;

import com.app.res.drawable.DrawableIds;
import com.tvgame.res.ids.ViewIds;

final class BackgroundSetterOne implements Runnable {
	final GameMIDletBase midlet;

	BackgroundSetterOne(final GameMIDletBase midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void run() {
		((android.widget.RelativeLayout) midlet
				.findViewById(ViewIds.rootLayout))
				.setBackgroundDrawable(midlet.getResources()
						.getDrawable(DrawableIds.drawableId));
	}

}
