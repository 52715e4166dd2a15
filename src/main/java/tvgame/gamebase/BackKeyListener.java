/*
 * Handles keys on the registration dialog. Pressing Back cancels that dialog and shows the start
 * dialog again. Returning false leaves the key to the dialog's default handling as well.
 */
package tvgame.gamebase;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final GameMIDletBase game;

  BackKeyListener(GameMIDletBase game)
  {
    this.game = game;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      InputMethodManager inputMethodManager = (InputMethodManager)this.game.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.isActive();
      this.game.registerDialog.cancel();
      GameMIDletBase.startDialog.show();
    }
    return false;
  }
}
