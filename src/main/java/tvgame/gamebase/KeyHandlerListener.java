package tvgame.gamebase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyHandlerListener implements DialogInterface.OnKeyListener
{
  Boolean keyHandled;
  final GameMIDletBase owner;

  KeyHandlerListener(GameMIDletBase paramGameMIDletBase)
  {
    this.owner = paramGameMIDletBase;
    this.keyHandled = Boolean.valueOf(false);
  }

  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
	  if ( paramInt == KeyEvent.KEYCODE_BACK) {
      System.out.println("cy===999===get key code");
    }
    return this.keyHandled.booleanValue();
  }
}
