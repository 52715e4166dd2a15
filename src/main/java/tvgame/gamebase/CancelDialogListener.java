/*
 * On click, shows a short toast, cancels the registration dialog and shows the start dialog again,
 * the same path that Back takes in BackKeyListener.
 */
package tvgame.gamebase;

import android.view.View;

final class CancelDialogListener
  implements View.OnClickListener
{
  final GameMIDletBase game;

  CancelDialogListener(GameMIDletBase game)
  {
    this.game = game;
  }

  @Override
  public final void onClick(View view)
  {
    MessageBox.showToast(GameMIDletBase.activity, "取消成功");
    this.game.registerDialog.cancel();
    GameMIDletBase.startDialog.show();
  }
}
