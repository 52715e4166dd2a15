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
    public SdkCallBackHandler(final GameMIDletBase metakk)
    {
        midlet = metakk;
    }

    @Override
    public void ConfirmOrderCallBack(CSDK_Result arg0) 
    {   
        Gson json = new Gson();
        json .toJson(arg0);
        Toast.makeText(midlet.activity, "恭喜，充值成功！", Toast.LENGTH_SHORT) .show();
    }

    @Override
    public void DeinitCalBack(CSDK_Result arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }

    @Override
    public void GetAppProductInfoCallBack(GetAppProductInfoResult arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }

    @Override
    public void GetRankListInfoCallBack(GetRankListInfoResult arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }

    @Override
    public void GetUserInfoCallBack(GetUserInfoResult arg0)
    {   
        Gson json = new Gson();
        String rt=json.toJson(arg0);
        System.out.println(rt);
        Toast.makeText(midlet.activity, "hahahaaha"+rt, Toast.LENGTH_SHORT) .show();
        JSONTokener jsonParserII = new JSONTokener(rt);
        JSONObject userInfo;
        try {
            JSONObject rgname = (JSONObject) jsonParserII.nextValue();
            userInfo = rgname.getJSONObject("user_info");

            GameMIDletBase.orderCode = userInfo.getString("name");
            Toast.makeText(midlet.activity, "user_get_name="+GameMIDletBase.orderCode, Toast.LENGTH_SHORT) .show();
            GameMIDletBase.orderRoomId = userInfo.getString("code");
            
            if(GameMIDletBase.orderRoomId != null)
            {
                GameMIDletBase.requestDeviceOrder();
                android.os.Message amsgXX8 = GameMIDletBase.uiHandler.obtainMessage();
                amsgXX8.what = 110000;
                amsgXX8.obj = GameMIDletBase.coinBalanceText;
                GameMIDletBase.uiHandler.sendMessage(amsgXX8);
            }
            
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void InitCalBack(CSDK_Result arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }

    @Override
    public void OrderProductCallback(OrderProductResult arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }

    @Override
    public void OrderStateCallback(String order_number,int order_state,String order_state_desc)
    {   
        StringBuffer sb= new StringBuffer();
        sb.append("order_number =").append(order_number);
        sb.append(";order_state =").append(order_state);
        sb.append(";order_state_desc =").append(order_state_desc);
        GameMIDletBase.orderNumber = order_number ;
        
        if(order_state==2)
        {
            Toast.makeText(midlet.activity, "下单完成，等待订购确认", Toast.LENGTH_SHORT) .show();
            android.os.Message amsgX = GameMIDletBase.uiHandler.obtainMessage();
            amsgX.what = 120000;
            amsgX.obj = order_number;
            GameMIDletBase.uiHandler.sendMessage(amsgX);
        }
        else if(order_state==0)
        {
            Toast.makeText(midlet.activity, "订单完成", Toast.LENGTH_SHORT) .show();
        }
        else if(order_state==1)
        {
            Toast.makeText(midlet.activity, "订单处理中", Toast.LENGTH_SHORT) .show();
        }
        else if(order_state==3)
        {
            Toast.makeText(midlet.activity, "订单取消", Toast.LENGTH_SHORT) .show();
        }
        else if(order_state==4)
        {
            Toast.makeText(midlet.activity, "订单超时", Toast.LENGTH_SHORT) .show();
        }else if(order_state==9)
        {
            Toast.makeText(midlet.activity, "订购失败", Toast.LENGTH_SHORT) .show();
        }
        else
        {
            Toast.makeText(midlet.activity, "未知错误，请重试", Toast.LENGTH_SHORT) .show();
        }
       
    }

    @Override
    public void SubmitUserScore1CallBack(CSDK_Result arg0)
    {   
        Gson json = new Gson();
        json .toJson(arg0);
    }
}
