package tvgame.gamebase;

import com.app.res.drawable.DrawableIds;
import com.tvgame.res.ids.ViewIds;

final class BackgroundSetterTwo implements Runnable {
	final GameMIDletBase midlet;

	BackgroundSetterTwo(final GameMIDletBase midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void run() {
		((android.widget.RelativeLayout) midlet.findViewById(ViewIds.rootLayout))
				.setBackgroundDrawable(midlet.getResources().getDrawable(DrawableIds.drawableId));
	}
}
