package tvgame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The "please wait" dialog: the given view as its content, no title, not cancelable.
 */
public class LoadingDialog extends Dialog {
	private final View content;

	public LoadingDialog(Context context, View content) {
		super(context);
		this.content = content;
	}

	public void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		setCancelable(false);
	}
}
