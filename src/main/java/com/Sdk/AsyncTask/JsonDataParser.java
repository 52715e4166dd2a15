/*
 * Turns the JSON text of server replies into SDK response objects, and turns a string map into
 * JSON text. Every parser first runs the parsed object through lowerKeys so keys match whatever
 * their case. Except for cbmpparamFromJson, each parser then reads resultcode as an int and
 * resultdescription as a string, both required, and reads every other field only when its key is
 * present. Any JSONException, whether from bad text, a missing required key or a value of the
 * wrong type, sets resultcode to -1 and resultdescription to a label plus the message; fields read
 * before the failure keep their values. cbmpparamFromJson has no result fields and on failure just
 * returns what it has filled.
 */
package com.Sdk.AsyncTask;

import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.QueryApplicationRankInfo;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Response.QueryProductInfo;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.cbmpparam;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: JsonDataParser.java
 * Description:  Json 对象工共类
 */

public class JsonDataParser {
    private static JsonDataParser _inistance;
    /**
     * These are the key names looked up after lowerKeys, so they have to stay in lower case to
     * match anything.
     */
    private static String Resultcode = "resultcode";
    private static String Resultdescription = "resultdescription";

    /**
     * Every value is stored as a JSON string, so {"n":"5"} becomes {"n":"5"}, never the number 5,
     * and an empty map gives "{}". Only the JSONException from put is caught: a key or value that
     * isn't a String throws ClassCastException out of this method. Each pair is also printed to
     * standard output.
     */
    public static String mapToJson(Map params) {

        String jsonStr = "";

        JSONObject jObject = new JSONObject();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            System.out.print(entry.getKey() + ": ");
            System.out.println((String) entry.getValue());

            String name = ((String) entry.getKey()).toString();
            String value = ((String) entry.getValue()).toString();
            if (name != null && value != null) {
                try {
                    jObject.put(name, value);
                } catch (JSONException e) {
                    LogUtil.e("JsonDataParser", "JSONException" + e.getMessage());
                }
            }
        }
        jsonStr = jObject.toString();

        return jsonStr; // 返回JSON字符串
    }

    /**
     * The constructor is private so no instance is made; every method here is static.
     */
    private JsonDataParser() {

    }

    /**
     * A copy of source whose keys, also those of nested objects and arrays, are lowercased; the
     * values keep their case.
     */
    private static JSONObject lowerKeys(JSONObject source) throws JSONException {
        // Values, including JSONObject.NULL, are carried over untouched; only the keys change.
        JSONObject ret = new JSONObject();
        Iterator keys = source.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = source.get(key);
            if (value instanceof JSONObject) {
                value = lowerKeys((JSONObject) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                JSONArray copy = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // Only objects sitting directly in the array are lowered. An array nested
                    // directly in an array is put into the copy as the same instance, with its
                    // objects' keys unchanged.
                    copy.put(item instanceof JSONObject ? lowerKeys((JSONObject) item) : item);
                }
                value = copy;
            }
            // Keys that differ only in case, such as "Code" and "code", land on one key, and put
            // keeps whichever comes later in the iteration. Locale.US fixes the lowering: under a
            // Turkish default locale "I" would lower to a dotless i, and "ORDERSTATUSDESCRIPTION"
            // would then fail to match.
            ret.put(key.toLowerCase(Locale.US), value);
        }
        return ret;
    }

    public static cbmpparam cbmpparamFromJson(String strjson) {
        cbmpparam ret = new cbmpparam();
        try {
            // The keys are lowercased (lowerKeys), so key lookups ignore case; the values keep
            // their case. The same step opens every parser below.
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            // All five fields are optional and no result code is read. Text that fails to parse
            // leaves ret as freshly built, and the failure shows only in the log.
            if (jsonObject.has("cbmpurl")) {
                ret.setCbmpurl(jsonObject.getString("cbmpurl"));
            }
            if (jsonObject.has("appsessionid")) {
                ret.setAppsessionid(jsonObject.getString("appsessionid"));
            }
            if (jsonObject.has("appkey")) {
                ret.setappkey(jsonObject.getString("appkey"));
            }
            if (jsonObject.has("globalareacode")) {
                ret.setGlobalareacode(jsonObject.getString("globalareacode"));
            }
            if (jsonObject.has("globalusercode")) {
                ret.setGlobalusercode(jsonObject.getString("globalusercode"));
            }
        } catch (JSONException e) {
            LogUtil.e("JsonDataParser", "cbmpparamFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static ProductOrderResponse ProductOrderFromJson(String strjson) {
        ProductOrderResponse ret = new ProductOrderResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            // Example: {"ResultCode":0,"ResultDescription":"ok","CbmpOrderNo":"A1"} gives 0, "ok"
            // and "A1". With {"resultcode":0} alone, getString throws and the catch replaces the 0
            // with -1.
            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);

            if (jsonObject.has("cbmporderno")) {
                ret.cbmporderno = jsonObject.getString("cbmporderno");
            }
        } catch (JSONException e) {
            ret.resultcode = -1;
            ret.resultdescription = "ProductOrderFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ProductOrderFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static OrderStateResponse OrderStateFromJson(String strjson) {
        OrderStateResponse ret = new OrderStateResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);
            // Each optional field is stored the moment it is read. If amount can't be read as an
            // int, orderstatus and the strings before it stay filled while resultcode turns -1.
            if (jsonObject.has("orderstatus")) {
                ret.orderstatus = jsonObject.getInt("orderstatus");
            }
            if (jsonObject.has("orderstatusdescription")) {
                ret.orderstatusdescription = jsonObject.getString("orderstatusdescription");
            }
            if (jsonObject.has("apporderno")) {
                ret.apporderno = jsonObject.getString("apporderno");
            }
            if (jsonObject.has("globalusercode")) {
                ret.globalusercode = jsonObject.getString("globalusercode");
            }
            if (jsonObject.has("ordertime")) {
                ret.ordertime = jsonObject.getString("ordertime");
            }
            if (jsonObject.has("paytime")) {
                ret.paytime = jsonObject.getString("paytime");
            }
            if (jsonObject.has("productcode")) {
                ret.productcode = jsonObject.getString("productcode");
            }
            if (jsonObject.has("extrainfo")) {
                ret.extrainfo = jsonObject.getString("extrainfo");
            }
            if (jsonObject.has("amount")) {
                ret.amount = jsonObject.getInt("amount");
            }
        } catch (JSONException e) {
            // The failure text and the log entry here use the ProductOrderFromJson label.
            ret.resultcode = -1;
            ret.resultdescription = "ProductOrderFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ProductOrderFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static QueryApplicationRankListResponse QueryApplicationRankListFromJson(String strjson) {
        QueryApplicationRankListResponse ret = new QueryApplicationRankListResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);

            // currscore is read as a string, while currankindex and ranknumber have to be ints or
            // the whole reply fails.
            if (jsonObject.has("currscore")) {
                ret.currscore = jsonObject.getString("currscore");
            }

            if (jsonObject.has("currankindex")) {
                ret.currankindex = jsonObject.getInt("currankindex");
            }
            if (jsonObject.has("ranknumber")) {
                ret.ranknumber = jsonObject.getInt("ranknumber");
            }
            if (jsonObject.has("sturcture")) {
                JSONArray jAStructure = jsonObject.getJSONArray("sturcture");
                if (jAStructure != null && jAStructure.length() > 0) {

                    // Rows are appended in array order. An item that isn't an object makes
                    // getJSONObject throw; the rows added so far stay in ret.sturcture, and
                    // resultcode becomes -1.
                    for (int i = 0; i < jAStructure.length(); i++) {
                        JSONObject curObj = jAStructure.getJSONObject(i);
                        QueryApplicationRankInfo rinfo = new QueryApplicationRankInfo();

                        if (curObj.has("globalusercode")) {
                            rinfo.globalusercode = curObj.getString("globalusercode");
                        }
                        if (curObj.has("rankindex")) {
                            rinfo.rankindex = curObj.getInt("rankindex");
                        }
                        if (curObj.has("score")) {
                            rinfo.score = curObj.getString("score");
                        }
                        if (curObj.has("username")) {
                            rinfo.username = curObj.getString("username");
                        }
                        ret.sturcture.add(rinfo);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures here carry the ResponseBaseFromJson label, not the name of this method.
            ret.resultcode = -1;
            ret.resultdescription = "ResponseBaseFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ResponseBaseFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Product rows are appended in array order. productprice and expiretime are kept as strings.
     */
    public static QueryProductInfoResponse QueryProductInfoFromJson(String strjson) {
        QueryProductInfoResponse ret = new QueryProductInfoResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);


            if (jsonObject.has("product")) {

                JSONArray jAStructure = jsonObject.getJSONArray("product");
                if (jAStructure != null && jAStructure.length() > 0) {

                    for (int i = 0; i < jAStructure.length(); i++) {
                        // As with the rank list, a non-object item throws, and the rows already in
                        // ret.product remain.
                        JSONObject curObj = jAStructure.getJSONObject(i);
                        QueryProductInfo rinfo = new QueryProductInfo();

                        if (curObj.has("productcode")) {
                            rinfo.productcode = curObj.getString("productcode");
                        }
                        if (curObj.has("productname")) {
                            rinfo.productname = curObj.getString("productname");
                        }

                        if (curObj.has("productprice")) {
                            rinfo.productprice = curObj.getString("productprice");
                        }
                        if (curObj.has("producttype")) {
                            rinfo.producttype = curObj.getString("producttype");
                        }
                        if (curObj.has("expiretime")) {
                            rinfo.expiretime = curObj.getString("expiretime");
                        }
                        if (curObj.has("introduction")) {
                            rinfo.introduction = curObj.getString("introduction");
                        }

                        ret.product.add(rinfo);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are labelled ResponseBaseFromJson here as well.
            ret.resultcode = -1;
            ret.resultdescription = "ResponseBaseFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ResponseBaseFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }




    /**
     * Reads only the two result fields, and any other key is ignored. Text that isn't a JSON
     * object, such as "abc", gives -1 and "ResponseBaseFromJson" followed by the parse message.
     */
    public static ResponseBase ResponseBaseFromJson(String strjson) {
        ResponseBase ret = new ResponseBase();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);
        } catch (JSONException e) {
            ret.resultcode = -1;
            ret.resultdescription = "ResponseBaseFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ResponseBaseFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * cbmpparam is kept as a string, with the case the server sent.
     */
    public static QueryStartParamsResponse QueryStartParamsResponseFromJson(String strjson) {
        QueryStartParamsResponse ret = new QueryStartParamsResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));

            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);
            // A missing cbmpparam is not a failure; the field is then left as the constructor set
            // it.
            if(jsonObject.has("cbmpparam")){
                ret.setCbmpparam(jsonObject.getString("cbmpparam"));
            }

        } catch (JSONException e) {
            ret.resultcode = -1;
            ret.resultdescription = "QueryStartParamsResponse" + e.getMessage();
            LogUtil.e("JsonDataParser", "QueryStartParamsResponse" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * usersex must be numeric, and every other field is a string, with the case the server sent.
     */
    public static QueryUserInfoResponse QueryUserInfoResponseFromJson(String strjson) {
        QueryUserInfoResponse ret = new QueryUserInfoResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));
            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);

            if (jsonObject.has("userbirth")) {
                ret.userbirth = jsonObject.getString("userbirth");
            }
            if (jsonObject.has("usercoin")) {
                ret.usercoin = jsonObject.getString("usercoin");
            }
            if (jsonObject.has("username")) {
                ret.username = jsonObject.getString("username");
            }
            // usersex is read after userbirth, usercoin and username. A non-numeric usersex leaves
            // those three set and the fields after it unread, while resultcode becomes -1.
            if (jsonObject.has("usersex")) {
                ret.usersex = jsonObject.getInt("usersex");
            }
            if (jsonObject.has("globalusercode")) {
                ret.globalusercode = jsonObject.getString("globalusercode");
            }
            if (jsonObject.has("nickname")) {
                ret.nickname = jsonObject.getString("nickname");
            }
            if (jsonObject.has("telephone")) {
                ret.telephone = jsonObject.getString("telephone");
            }


        } catch (JSONException e) {
            ret.resultcode = -1;
            ret.resultdescription = "QueryUserInfoResponseFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "QueryUserInfoResponseFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }


    public static OrderPayResponse OrderPayFromJson(String strjson) {
        OrderPayResponse ret = new OrderPayResponse();
        try {
            JSONObject jsonObject = lowerKeys(new JSONObject(strjson));
            // Only the result fields are read, so the rest of the reply is dropped. Failures carry
            // the ResponseBaseFromJson label.
            ret.resultcode = jsonObject.getInt(Resultcode);
            ret.resultdescription = jsonObject.getString(Resultdescription);

        } catch (JSONException e) {
            ret.resultcode = -1;
            ret.resultdescription = "ResponseBaseFromJson" + e.getMessage();
            LogUtil.e("JsonDataParser", "ResponseBaseFromJson" + e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }
}
