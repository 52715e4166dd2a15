/*
 * Activity that only sets the headPic layout as its content when created.
 */
package tvgame.gamebase;

import android.app.Activity;
import android.os.Bundle;

import com.game.app.res.Layout;

public class headPic extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.headPic);
	}

}
