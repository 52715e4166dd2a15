/*
 * Singleton queue for EventRecord statistics. Each enqueued event is inserted through StatDao, and
 * pending events for the current package name are read back from the same DAO. The worker then
 * sends them one at a time through EventSender.
 */
package com.dalsaria.euthenia.c.b.d.a.queue;

import com.dalsaria.euthenia.core.dao.StatDao;
import com.dalsaria.euthenia.core.base.data.dao.db.DatabaseManager;
import com.dalsaria.euthenia.core.base.data.model.EventRecord;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.List;

/**
 * 事件队列
 */
public class EventQueue extends BaseQueue {

    private static final String TAG3 = EventQueue.class.getSimpleName();
    private EventSender sender = new EventSender();

    /**
     * Holder class delays building the instance until the first getInstance call, and the JVM's
     * class initialisation makes that happen once.
     */
    private static class EventQueueHolder {
        private static final EventQueue INSTANCE = new EventQueue();
    }

    EventQueue() {
    }

    /**
     * 获取事件队列
     *
     * @return EventQueue
     */
    public static EventQueue getInstance() {
        return EventQueueHolder.INSTANCE;
    }

    /**
     * Insert event.
     *
     * @param event the event
     */
    protected void insertEvent(final EventRecord event) {
        StatDao dao = DatabaseManager.getInstance().getStatDao();
        try {
            dao.insertObject(event);
        } catch (Throwable e) {
            Logger.logError(TAG3, e);
        }

    }

    /**
     * Handle item.
     *
     * @param ad the ad
     */
    @Override
    protected void handleItem(final Object ad) {
        // A non-EventRecord argument throws ClassCastException, which enqueue catches and logs.
        insertEvent((EventRecord) ad);
    }

    /**
     * Process next.
     */
    @Override
    protected void processNext() {
        EventRecord ad = (EventRecord) dequeue();
        if (ad != null) {
            // Lowers the gap from the 6 s default to 100 ms. Nothing in this class raises it
            // again, so it stays at 100 ms for the instance's lifetime.
            setInterval(100L);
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
            StatDao dao = DatabaseManager.getInstance().getStatDao();
            // A failed query leaves list null, which fillFromSource treats as nothing to load.
            list = dao.queryList(null, "package_name = ? ", new String[]{DalsariaAdManager.getInstance().getPackageName()}, null);
        } catch (Throwable e) {
            Logger.logError(TAG3, e);
        }
        return list;
    }

}
