package tvgame.gamebase;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final GameMIDletBase game;

  BackKeyListener(GameMIDletBase paramGame)
  {
    this.game = paramGame;
  }

  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == 4)
    {
      InputMethodManager localInputMethodManager = (InputMethodManager)this.game.getSystemService("input_method");
      localInputMethodManager.isActive();
      this.game.registerDialog.cancel();
      GameMIDletBase.startDialog.show();
    }
    return false;
  }
}
