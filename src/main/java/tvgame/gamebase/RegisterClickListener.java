package tvgame.gamebase;

import android.view.View;
import android.widget.EditText;

import com.tvgame.chess.res.Ids;

final class RegisterClickListener
  implements View.OnClickListener
{
  final GameMIDletBase game;
  private final View dialogView;

  RegisterClickListener(GameMIDletBase paramGame, View paramView)
  {
    this.game = paramGame;
    this.dialogView = paramView;
  }

  @Override
  public final void onClick(View paramView)
  {
    EditText localEditText1 = (EditText)this.dialogView.findViewById(Ids.registerUsername);
    EditText localEditText2 = (EditText)this.dialogView.findViewById(Ids.registerNickname);
    EditText localEditText3 = (EditText)this.dialogView.findViewById(Ids.registerPassword);
    EditText localEditText4 = (EditText)this.dialogView.findViewById(Ids.registerConfirmPassword);
    String str1 = localEditText1.getText().toString();
    String str2 = localEditText2.getText().toString();
    String str3 = localEditText3.getText().toString();
    String str4 = localEditText4.getText().toString();
    if (str1.equals(""))
    {
      String str6 = this.game.registerChannel;
      str1 = str6;
    }
    if ((str1.equals("")) || (str2.equals("")) || (str3.equals("")) || (str4.equals("")))
    {
      MessageBox.showToast(GameMIDletBase.activity, "用户名或昵称或密码不能为空！");
      return;
    }
    if (!str3.equals(str4))
    {
      MessageBox.showToast(GameMIDletBase.activity, "两次密码不一样哦！");
      return;
    }
    RegisterEmailThread localRegisterEmailThread = new RegisterEmailThread(this.game, this.game.registerChannel, str1, str2, str3, (byte)0);
    localRegisterEmailThread.start();
  }
}
