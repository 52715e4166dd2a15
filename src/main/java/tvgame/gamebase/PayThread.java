package tvgame.gamebase;

import android.content.Intent;
import android.os.Bundle;

import com.dalsaria.dangbeipaysdknew.DalsaRiaPayActivity;

public final class PayThread extends Thread
{
  private String pid;
  private int payId;
  final GameMIDletBase owner;
  public PayThread(GameMIDletBase owner, int paramInt) {
	  this.owner = owner;
	  this.payId = paramInt;
	  this.pid = Integer.toString(this.payId);
  }
  public final void run() {
Intent localIntent = new Intent();
localIntent.setClass(GameMIDletBase.activity, DalsaRiaPayActivity.class);
Bundle localBundle = new Bundle();
localIntent.putExtra("PID", this.pid);
localIntent.putExtras(localBundle);
owner.startActivityForResult(localIntent, 0);
  }
}
