/*
 * Resolves GameMIDletBase.defaultHost with a blocking DNS lookup and stores its textual IP in
 * serverHost; on failure serverHost keeps its previous value.
 */
package tvgame.gamebase;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class HostResolver implements Runnable
{
  final GameMIDletBase owner;

  HostResolver(GameMIDletBase owner)
  {
    this.owner = owner;
  }
  public final void run() {
      try {
      	GameMIDletBase.serverHost=InetAddress.getByName(GameMIDletBase.defaultHost).getHostAddress();		
		} 
		catch (UnknownHostException e) {			
			e.printStackTrace();
		}
	}
  

}
