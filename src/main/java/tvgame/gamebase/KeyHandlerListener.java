/*
 * Dialog key listener whose return value is the keyHandled flag, false from construction, so keys
 * are not consumed unless that flag is changed; Back is only logged.
 */
package tvgame.gamebase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyHandlerListener implements DialogInterface.OnKeyListener
{
  Boolean keyHandled;
  final GameMIDletBase owner;

  KeyHandlerListener(GameMIDletBase owner)
  {
    this.owner = owner;
    this.keyHandled = false;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
	  if ( keyCode == KeyEvent.KEYCODE_BACK) {
      System.out.println("cy===999===get key code");
    }
    return this.keyHandled;
  }
}
