package tvgame.gamebase;

/**
 * Completes an order the user confirmed in the order dialog: the balance and the SDK's
 * confirmation (GameMIDletBase.confirmOrder), on the main thread.
 */
public final class PayThread extends Thread
{
  private String userOid;
  private String coinAmount;
  final GameMIDletBase owner;
  public PayThread(GameMIDletBase owner, String userOid, String coinAmount) {
	  this.owner = owner;
	  this.userOid = userOid;
	  this.coinAmount = coinAmount;
  }
  public final void run() {
	  owner.runOnUiThread(new Runnable() {
		  public void run() {
			  owner.confirmOrder();
		  }
	  });
  }
}
