/*
 * Manages a video cache directory under the app's cache dir: it maps URLs to .mp4 file paths
 * there, schedules preloads and deletions on the shared executor, and builds a URL carrying a
 * timed auth_key query. The directory is resolved once when the class loads, and every path method
 * uses it.
 */
package com.dalsaria.euthenia.core.data.cache;

import com.dalsaria.euthenia.core.data.model.entity.VideoResource;
import com.dalsaria.euthenia.core.data.net.video.request.PreloadRequest;
import com.dalsaria.euthenia.core.data.thread.executor.ExecutorProvider;
import com.dalsaria.euthenia.core.executor.ThreadPools;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtil;
import com.dalsaria.euthenia.util.io.file.FileUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 视频缓存管理
 */
public final class VideoCacheUtil {

    private static final String className = VideoCacheUtil.class.getSimpleName();
    public final static String authKey = "AUTH_KEY_PLACEHOLDER";
    public final static String authSecret = "AUTH_SECRET_PLACEHOLDER";

    private static String cacheDir;

    static {
        try {
            // Needs the ad manager to hold an application context when the class first loads; any
            // exception here is caught and dropped.
            cacheDir = DalsariaAdManager.getInstance().getApplicationContext().getCacheDir().getPath() + File.separator
                    + "video";
            FileUtil.preparePath(cacheDir);
            File file = new File(cacheDir);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }
        } catch (Throwable e) {
        }
    }

    private VideoCacheUtil() {
    }

    public static String getHashedVideoPath(String url) {
        // The URL is mapped through HashUtil, the same mapping removeVideoFile uses to locate the
        // file.
        return cacheDir + File.separator + HashUtil.getInstance().hash(url) + ".mp4";
    }

    public static String buildAuthUrl(String url, String uid) {
        String result;
        try {
            String time = "" + System.currentTimeMillis();
            String path = new URL(url).getPath();
            // For path /v/a.mp4, time 1000 and uid u1 the hashed value is "/v/a.mp4-1000-0-0-u1"
            // and the query becomes auth_key=1000-0-0-<hash>; the uid is not sent itself. A
            // malformed URL yields an empty string.
            String value = path + "-" + time + "-0-0-" + uid;
            result = url + "?auth_key=" + time + "-0-0-" + HashUtil.getInstance().hash(value);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    public static void preload(boolean preview, VideoResource info) {
        // Skips the request when a task with this resource key is already tracked in the thread
        // map.
        if (!ThreadPools.getThreadMap().containsKey(info.getKey())) {
            ExecutorProvider.executor.execute(new PreloadRequest(preview, info));
        }
    }

    public static String getVideoPath(String videoUrl) {
        // Unlike getHashedVideoPath, the given string becomes the file name unchanged.
        return cacheDir + File.separator + videoUrl + ".mp4";
    }

    public static void removeVideoFile(final String url) {
        try {
            ExecutorProvider.executor.execute(new Runnable() {
                @Override
                public void run() {
                    File file = new File(getHashedVideoPath(url));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            });
        } catch (Throwable t) {
        }
    }
}
