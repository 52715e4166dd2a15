package com.dalsaria.euthenia.c.b.d.a.queue;

import com.dalsaria.euthenia.core.base.data.dao.db.DatabaseManager;
import com.dalsaria.euthenia.core.base.data.model.PendingAd;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

/**
 * 已触发广告队列
 */
public class TriggeredAdQueue extends BaseQueue {

    private static final String TAG2 = TriggeredAdQueue.class.getSimpleName();
    private TriggeredAdSender sender = new TriggeredAdSender();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class TriggeredAdQueueHolder {
        private static final TriggeredAdQueue INSTANCE = new TriggeredAdQueue();
    }

    TriggeredAdQueue() {
    }

    /**
     * 获取已触发广告队列
     *
     * @return TriggeredAdQueue
     */
    public static TriggeredAdQueue getInstance() {
        return TriggeredAdQueueHolder.INSTANCE;
    }

    /**
     * Insert result.
     *
     * @param pendingAd the pending ad
     */
    protected void insertResult(final PendingAd pendingAd) {
        try {
            DatabaseManager.getInstance().getResultDao().insertObject(pendingAd);
        } catch (Throwable e) {
            Logger.logErrorMessage(TAG2, "insertResult throwable: ", e);
        }

    }

    /**
     * Handle item.
     *
     * @param ad the ad
     */
    @Override
    protected void handleItem(final Object ad) {
        // Items must be PendingAd. Any other type throws ClassCastException, which enqueue logs.
        insertResult((PendingAd) ad);
    }

    /**
     * Process next.
     */
    @Override
    protected void processNext() {
        // The gap is reset to 6 s before every send.
        setInterval(1000 * 6L);//设置下一次执行时间
        if (size() != 0) {//队列不为空时，从数据库取第一条处理
            // Sends the first stored triggered row, not the queue head. The in-memory size only
            // decides whether to send. With no stored row left, memory is emptied too, so the
            // worker's loop ends.
            List pending = loadPending();
            if (pending == null || pending.isEmpty()) {
                synchronized (this) {
                    queue.clear();
                }
                return;
            }
            PendingAd ad = (PendingAd) pending.get(0);
            sender.send(ad);
        }
    }

    /**
     * Load pending list.
     *
     * @return the list
     */
    @Override
    protected List loadPending() {
        List list = null;
        try {
            DatabaseManager.getInstance().getResultDao().prepare();
            // Reads only rows for this app's package with is_triggered = "1". Returns null if the
            // query throws.
            list = DatabaseManager.getInstance().getResultDao().
                    queryList(null, "package_name = ? and is_triggered = ?",
                            new String[]{DalsariaAdManager.getInstance().getPackageName(), "1"},
                            null);
        } catch (Throwable e) {
            Logger.logErrorMessage(TAG2, "getLinkedList throwable: ", e);
        }
        return list;
    }


}
