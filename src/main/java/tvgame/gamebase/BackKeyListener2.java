/*
 * Dialog key listener that swaps the login dialog for the start dialog when Back is pressed,
 * consuming that key and returning false for every other key.
 */
package tvgame.gamebase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener2 implements DialogInterface.OnKeyListener
{
  final GameMIDletBase owner;

  BackKeyListener2(GameMIDletBase owner)
  {
    this.owner = owner;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
	  if(keyCode == KeyEvent.KEYCODE_BACK){
      this.owner.loginDialog.cancel();
      GameMIDletBase.startDialog.show();
      System.out.println("cy99999====back==login===");
      return true;
    }
    return false;
  }
}
