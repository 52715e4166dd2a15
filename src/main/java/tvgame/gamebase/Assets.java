package tvgame.gamebase;

import android.app.Activity;

/**
 * Texts of the hall: the title above the group list is the game's name.
 */
final class Assets {
	private static String hallTitle = "";
	private final Activity activity;

	Assets(Activity activity) {
		this.activity = activity;
	}

	void load() {
		hallTitle = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	static String getHallTitle() {
		return hallTitle;
	}
}
