/*
 * Login button handler: it reads the username and password from the dialog view and rejects the
 * attempt with a toast if either is empty. Otherwise it starts a LoginThread with both values and
 * closes the login dialog without waiting for the result.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.EditText;

import com.tvgame.chess.res.Ids;

final class LoginClickListener
  implements View.OnClickListener
{
  final GameMIDletBase game;
  private final View dialogView;

  LoginClickListener(GameMIDletBase game, View dialogView)
  {
    this.game = game;
    this.dialogView = dialogView;
  }

  @Override
  public final void onClick(View view)
  {
    EditText editText1 = (EditText)this.dialogView.findViewById(Ids.loginUsername);
    EditText editText2 = (EditText)this.dialogView.findViewById(Ids.loginPassword);
    String str1 = editText1.getText().toString();
    String str2 = editText2.getText().toString();
    // Only exactly empty strings are rejected here, so input made only of spaces passes this
    // check.
    if ((str1.equals("")) || (str2.equals("")))
    {
      MessageBox.showToast(GameMIDletBase.activity, "用户名或密码不能为空！");
      return;
    }
    new LoginThread(this.game, str1, str2, (byte)0).start();
    this.game.loginDialog.cancel();
  }
}
