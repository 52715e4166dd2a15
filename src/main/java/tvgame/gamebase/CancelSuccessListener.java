package tvgame.gamebase;

import android.os.Message;
import android.view.View;

final class CancelSuccessListener
  implements View.OnClickListener
{
  final GameMIDletBase game;

  CancelSuccessListener(GameMIDletBase paramGame)
  {
    this.game = paramGame;
  }

  @Override
  public final void onClick(View paramView)
  {
    MessageBox.showToast(GameMIDletBase.activity, "取消成功");
    GameMIDletBase.startDialog.show();
    Message localMessage = GameMIDletBase.handler.obtainMessage();
    localMessage.what = 60001;
    GameMIDletBase.handler.sendMessage(localMessage);
  }
}
