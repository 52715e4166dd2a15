/*
 * Thread that requests user info from the SDK every two seconds until GameMIDletBase.hallLoaded
 * turns true; it only sends requests and reads no answer itself.
 */
package tvgame.gamebase;

import com.Sdk.CyberSDK;

public final class UserInfoPollThread extends Thread
{
    final GameMIDletBase midlet;
    
    public UserInfoPollThread(final GameMIDletBase midlet) {
        this.midlet = midlet;
    }
    
    public final void run() {
        Thread.currentThread().setName("getUserInfoTh");
        while(!GameMIDletBase.hallLoaded)
        {
            CyberSDK.CSDK_GetUserInfo();
            try 
            {
                sleep(2000);
            }
            catch (Exception e) {}
        }
    }

}
