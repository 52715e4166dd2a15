package tvgame.gamebase;

import com.Sdk.CyberSDK;

public final class UserInfoPollThread extends Thread
{
    final GameMIDletBase midlet;
    
    public UserInfoPollThread(final GameMIDletBase rxInSrv2) {
        midlet = rxInSrv2;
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
            catch (Exception evt) {}
        }
    }

}
