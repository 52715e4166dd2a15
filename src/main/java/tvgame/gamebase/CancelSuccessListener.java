/*
 * On click, shows a short toast, shows the start dialog again and posts message 60001 to the
 * static GameMIDletBase handler, so anything further is done by whatever handles that code.
 */
package tvgame.gamebase;

import android.os.Message;
import android.view.View;

final class CancelSuccessListener
  implements View.OnClickListener
{
  final GameMIDletBase game;

  CancelSuccessListener(GameMIDletBase game)
  {
    this.game = game;
  }

  @Override
  public final void onClick(View view)
  {
    MessageBox.showToast(GameMIDletBase.activity, "取消成功");
    GameMIDletBase.startDialog.show();
    Message message = GameMIDletBase.handler.obtainMessage();
    message.what = 60001;
    GameMIDletBase.handler.sendMessage(message);
  }
}
