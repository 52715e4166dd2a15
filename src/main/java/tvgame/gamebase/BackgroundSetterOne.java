/*
 * Runnable that finds the midlet's root RelativeLayout and sets its background to a drawable
 * resource, and does nothing when that view is absent.
 */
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
		// the start-up layout may already have given way to the screens
		android.widget.RelativeLayout root = (android.widget.RelativeLayout) midlet
				.findViewById(ViewIds.rootLayout);
		if (root != null)
			root.setBackgroundDrawable(midlet.getResources()
						.getDrawable(DrawableIds.drawableId));
	}

}
