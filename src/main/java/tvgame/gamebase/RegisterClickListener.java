/*
 * Register button handler: it reads the username, nickname, password and confirmation from the
 * dialog and validates them, showing a toast for each failure. When all checks pass it starts a
 * RegisterEmailThread. This handler does not close the dialog itself.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.EditText;

import com.tvgame.chess.res.Ids;

final class RegisterClickListener
  implements View.OnClickListener
{
  final GameMIDletBase game;
  private final View dialogView;

  RegisterClickListener(GameMIDletBase game, View dialogView)
  {
    this.game = game;
    this.dialogView = dialogView;
  }

  @Override
  public final void onClick(View view)
  {
    EditText editText1 = (EditText)this.dialogView.findViewById(Ids.registerUsername);
    EditText editText2 = (EditText)this.dialogView.findViewById(Ids.registerNickname);
    EditText editText3 = (EditText)this.dialogView.findViewById(Ids.registerPassword);
    EditText editText4 = (EditText)this.dialogView.findViewById(Ids.registerConfirmPassword);
    String str1 = editText1.getText().toString();
    String str2 = editText2.getText().toString();
    String str3 = editText3.getText().toString();
    String str4 = editText4.getText().toString();
    // An empty username falls back to the game's registerChannel, so the user may leave that field
    // blank whenever registerChannel is not empty.
    if (str1.equals(""))
    {
      String str6 = this.game.registerChannel;
      str1 = str6;
    }
    // After the fallback, any field that is still empty blocks registration with a single shared
    // message.
    if ((str1.equals("")) || (str2.equals("")) || (str3.equals("")) || (str4.equals("")))
    {
      MessageBox.showToast(GameMIDletBase.activity, "用户名或昵称或密码不能为空！");
      return;
    }
    // The password and its confirmation must match exactly, including case.
    if (!str3.equals(str4))
    {
      MessageBox.showToast(GameMIDletBase.activity, "两次密码不一样哦！");
      return;
    }
    // registerChannel is passed as its own argument as well, even when it has just become the
    // username.
    RegisterEmailThread registerEmailThread = new RegisterEmailThread(this.game, this.game.registerChannel, str1, str2, str3, (byte)0);
    registerEmailThread.start();
  }
}
