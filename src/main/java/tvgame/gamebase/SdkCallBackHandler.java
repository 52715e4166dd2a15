/*
 * Receives the TV SDK's callbacks for the midlet and turns a few of them into toasts, static state
 * on GameMIDletBase and messages to its uiHandler. User info fills tvUserName and tvUserCode and
 * then starts a device order. Order state records the order number and reports progress, and
 * confirm order shows a success toast. The remaining callbacks serialize their result with Gson
 * and go no further.
 */
package tvgame.gamebase;

import android.widget.Toast;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class SdkCallBackHandler implements ISdkCallBack
{
    final GameMIDletBase midlet;
    public SdkCallBackHandler(final GameMIDletBase midlet)
    {
        this.midlet = midlet;
    }

    @Override
    public void ConfirmOrderCallBack(CSDK_Result result) 
    {   
        Gson json = new Gson();
        json.toJson(result);
        Toast.makeText(midlet.activity, "恭喜，充值成功！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void DeinitCalBack(CSDK_Result result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }

    @Override
    public void GetAppProductInfoCallBack(GetAppProductInfoResult result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }

    @Override
    public void GetRankListInfoCallBack(GetRankListInfoResult result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }

    @Override
    public void GetUserInfoCallBack(GetUserInfoResult result)
    {   
        Gson json = new Gson();
        String rt=json.toJson(result);
        System.out.println(rt);
        Toast.makeText(midlet.activity, "hahahaaha"+rt, Toast.LENGTH_SHORT).show();
        // The SDK result object is round-tripped through Gson so that org.json can read the nested
        // user_info object by key.
        JSONTokener tokener = new JSONTokener(rt);
        JSONObject userInfo;
        try {
            JSONObject reply = (JSONObject) tokener.nextValue();
            userInfo = reply.getJSONObject("user_info");

            GameMIDletBase.tvUserName = userInfo.getString("name");
            Toast.makeText(midlet.activity, "user_get_name="+GameMIDletBase.tvUserName, Toast.LENGTH_SHORT).show();
            // getString throws for a missing key, so a reply without a name or code goes to the
            // catch and no order starts.
            GameMIDletBase.tvUserCode = userInfo.getString("code");
            
            if(GameMIDletBase.tvUserCode != null)
            {
                // This runs only once the user code is known; message what=110000 carries the
                // current coinBalanceText, which ScoreFetchThread fills.
                GameMIDletBase.requestDeviceOrder();
                android.os.Message message = GameMIDletBase.uiHandler.obtainMessage();
                message.what = 110000;
                message.obj = GameMIDletBase.coinBalanceText;
                GameMIDletBase.uiHandler.sendMessage(message);
            }
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void InitCalBack(CSDK_Result result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }

    @Override
    public void OrderProductCallback(OrderProductResult result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }

    @Override
    public void OrderStateCallback(String order_number,int order_state,String order_state_desc)
    {   
        StringBuffer sb= new StringBuffer();
        sb.append("order_number =").append(order_number);
        sb.append(";order_state =").append(order_state);
        sb.append(";order_state_desc =").append(order_state_desc);
        // Recorded for every state, including failures and unknown ones, so it holds the last
        // order the SDK reported.
        GameMIDletBase.orderNumber = order_number ;
        
        // State 2 alone also notifies the UI, sending what=120000 with the order number; states 0,
        // 1, 3, 4 and 9 only show a toast, and any other value gets the generic retry toast.
        if(order_state==2)
        {
            Toast.makeText(midlet.activity, "下单完成，等待订购确认", Toast.LENGTH_SHORT).show();
            android.os.Message message = GameMIDletBase.uiHandler.obtainMessage();
            message.what = 120000;
            message.obj = order_number;
            GameMIDletBase.uiHandler.sendMessage(message);
        }
        else if(order_state==0)
        {
            Toast.makeText(midlet.activity, "订单完成", Toast.LENGTH_SHORT).show();
        }
        else if(order_state==1)
        {
            Toast.makeText(midlet.activity, "订单处理中", Toast.LENGTH_SHORT).show();
        }
        else if(order_state==3)
        {
            Toast.makeText(midlet.activity, "订单取消", Toast.LENGTH_SHORT).show();
        }
        else if(order_state==4)
        {
            Toast.makeText(midlet.activity, "订单超时", Toast.LENGTH_SHORT).show();
        }else if(order_state==9)
        {
            Toast.makeText(midlet.activity, "订购失败", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(midlet.activity, "未知错误，请重试", Toast.LENGTH_SHORT).show();
        }
       
    }

    @Override
    public void SubmitUserScore1CallBack(CSDK_Result result)
    {   
        Gson json = new Gson();
        json.toJson(result);
    }
}
