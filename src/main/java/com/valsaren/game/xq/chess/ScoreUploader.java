/*
 * Background thread that posts a user id and a score, as form fields userOid and userScore, to a
 * score-update path under GameMIDletBase.serverUrl. The work happens in run, so callers start the
 * thread. On HTTP 200 the response body is printed, and any exception is caught and printed rather
 * than passed back.
 */
package com.valsaren.game.xq.chess;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import tvgame.gamebase.DebugLog;
import tvgame.gamebase.GameMIDletBase;

final class ScoreUploader extends Thread {
    final  XiangqiGame owner;
    private String  score;
    private String  userId;

    private ScoreUploader(XiangqiGame owner, String userId, String score) {
        this.owner = owner;
        this.userId = userId;
        this.score = score;
    }

    /**
     * Delegates to the private constructor; the byte argument is not used.
     */
    ScoreUploader(XiangqiGame owner, String userId, String score, byte unused) {
        this(owner, userId, score);
    }

    @Override
    public final void run() {
        ArrayList params = new ArrayList();

        try {
            params.add(new BasicNameValuePair("userOid", this.userId));
            params.add(new BasicNameValuePair("userScore", this.score));
            String url = GameMIDletBase.serverUrl + "/gameapi/update_score_all.php?gametype=1";
            new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse response = (new DefaultHttpClient()).execute(post);
            // Responses with any other status code are dropped without output.
            if(response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                System.out.println(result);
                DebugLog.log(url);
                System.out.println("cy9999999999======result===="+result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
