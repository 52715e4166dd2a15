package tvgame.gamebase;

import android.content.Context;
import android.view.View;

/**
 * "切换账号": forgets the saved account and logs in as the TV's current user (110000).
 */
final class SwitchAccountClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	SwitchAccountClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		owner.midlet.getSharedPreferences("user_record", Context.MODE_PRIVATE).edit().clear().commit();
		owner.coinDialog.cancel();
		GameMIDletBase.uiHandler.sendEmptyMessage(110000);
	}
}
