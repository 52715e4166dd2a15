/*
 * Singleton queue for PendingAd results that are not yet triggered. enqueue stores each result
 * through the result DAO, and loadPending reads rows for the current package with is_triggered
 * "0". Every 6 s the worker takes up to three queued entries sharing one group tag and hands them
 * to ResultSender as one upload.
 */
package com.dalsaria.euthenia.c.b.d.a.queue;

import com.dalsaria.euthenia.core.base.data.dao.db.DatabaseManager;
import com.dalsaria.euthenia.core.base.data.model.PendingAd;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 队列
 */
public class PendingAdQueue extends BaseQueue {

    private static final int MAX_BATCH = 3;
    private static final String TAG4 = PendingAdQueue.class.getSimpleName();
    private ResultSender batchSender = new ResultSender();

    private static class PendingAdQueueHolder {
        private static final PendingAdQueue INSTANCE = new PendingAdQueue();
    }

    PendingAdQueue() {
    }

    /**
     * 单例
     *
     * @return PendingAdQueue
     */
    public static PendingAdQueue getInstance() {
        return PendingAdQueueHolder.INSTANCE;
    }

    // 从队列头部取出最多 MAX_BATCH 条标签相同的记录
    private List pollBatch() {
        List list = new ArrayList();
        if (!isEmpty()) {
            String packageTag = "default";
            int size = this.size();
            for (int i = 0; i < size; i++) {
                if (list.size() >= MAX_BATCH) {
                    break;
                }
                // "default" means no tag chosen yet, so the first entry fixes the tag and entries
                // with other tags are skipped rather than ending the scan; tags A, B, A, A, A
                // yield entries 0, 2 and 3.
                if ("default".equals(packageTag) || packageTag.equals(((PendingAd) this.queue.get(i)).getGroupTag())) {
                    packageTag = ((PendingAd) this.queue.get(i)).getGroupTag();
                    list.add(this.queue.get(i));
                }
            }
            // removeAll drops every list element equal to a collected one, so duplicates of a
            // batched entry leave too.
            queue.removeAll(list);
        }
        return list;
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
            Logger.logErrorMessage(TAG4, "insertResult throwable: ", e);
        }

    }

    /**
     * Handle ad.
     *
     * @param item the ad
     */
    @Override
    protected void handleItem(final Object item) {
        insertResult((PendingAd) item);
    }

    /**
     * Process next.
     */
    @Override
    public void processNext() {
        setInterval(1000 * 6L);//设置下一次执行时间
        List list = pollBatch();
        // An empty list is still passed on when the queue held nothing.
        batchSender.upload(list);
    }

    /**
     * Load pending list.
     *
     * @return the list
     */
    @Override
    public List loadPending() {
        List list = null;
        try {
            DatabaseManager.getInstance().getResultDao().prepare();
            // Same table that TriggeredAdQueue reads, split by is_triggered: "0" here, "1" there.
            list = DatabaseManager.getInstance().getResultDao().
                    queryList(null, "package_name = ? and is_triggered = ?",
                            new String[]{DalsariaAdManager.getInstance().getPackageName(), "0"},
                            null);
        } catch (Throwable e) {
            Logger.logErrorMessage(TAG4, "getLinkedList throwable: ", e);
        }
        return list;
    }

}
