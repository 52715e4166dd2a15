/*
 * Drains items one at a time on a single background thread, pacing each step by an interval and
 * stopping once the network is unavailable. enqueue and enqueueAll pass each item to handleItem,
 * then either push it onto the head of the in-memory list or, if no worker is running, start one.
 * The worker loads items through loadPending, calls processNext while the list is non-empty, and
 * refills from the source once it empties. On exit it clears the list and the running flag.
 * Subclasses supply storage, loading and the per-step work, and the instance monitor is the lock
 * these paths share.
 */
package com.dalsaria.euthenia.c.b.d.a.queue;

import com.dalsaria.euthenia.util.NetworkUtil;
import com.dalsaria.euthenia.util.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The type Base queue.
 */
public abstract class BaseQueue implements Runnable {
    private static final String TAG = "BaseQueue";

    /**
     * The Queue.
     */
    protected LinkedList queue = new LinkedList();
    /**
     * The Interval millis.
     */
    protected long intervalMillis = 1000 * 6L;
    /**
     * True from startWorker until clearQueue runs at the end of run; while it is true, enqueue
     * adds items straight to the head of the list instead of starting a thread.
     */
    private boolean running = false;
    /**
     * Time the last processNext finished; starting at 0 means the first step never waits, since
     * now minus 0 is far beyond any interval.
     */
    private AtomicLong lastRunTime = new AtomicLong(0);

    private void clearQueue() {
        if (this.queue != null) {
            this.queue.clear();
            this.running = false;
        }
    }

    /**
     * Items from loadPending are appended at the tail, skipping any the list already contains by
     * equals; a null result, which the subclasses return when their query fails, adds nothing.
     */
    private void fillFromSource() {
        synchronized (this) {
            List pending = loadPending();

            if (pending != null) {
                Iterator iterator = pending.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (!queue.contains(item)) {
                        queue.add(item);
                    }
                }
            }
        }
    }

    /**
     * Sets interval.
     *
     * @param millis the millis
     */
    protected void setInterval(Long millis) {
        intervalMillis = millis;
    }

    /**
     * Enqueue.
     *
     * @param ad the ad
     */
    public void enqueue(Object ad) {

        if (ad != null) {
            synchronized (this) {
                //数据库处理
                try {
                    // handleItem runs before any queueing, and its failures are only logged so the
                    // item is still queued or the worker still started.
                    handleItem(ad);
                } catch (Throwable e) {
                    Logger.logError(TAG, e);
                }
                //队列处理
                if (this.running) {
                    if (!queue.contains(ad)) {
                        this.queue.addFirst(ad);
                    }
                } else {
                    // Without a running worker the item is not put into the list here; it reaches
                    // the new worker only if loadPending returns it.
                    startWorker();
                }
            }
        }
    }

    /**
     * Enqueue all.
     *
     * @param liList the li list
     */
    public void enqueueAll(List liList) {
        if (liList != null) {
            if (this.queue == null) {
                this.queue = new LinkedList();
            }
            synchronized (this) {
                for (final Object ad : liList) {
                    // Unlike enqueue, exceptions from handleItem are not caught here, and items
                    // are added without the contains check.
                    handleItem(ad);
                    if (this.running) {
                        this.queue.addFirst(ad);
                    }
                }
                if (!this.running) {
                    startWorker();
                }
            }
        }
    }

    /**
     * Is empty boolean.
     *
     * @return the boolean
     */
    protected boolean isEmpty() {
        return queue == null || queue.isEmpty();
    }

    /**
     * Dequeue object.
     *
     * @return the object
     */
    protected synchronized Object dequeue() {
        Object ad = null;
        if (!isEmpty()) {
            try {
                ad = queue.removeFirst();
            } catch (Throwable e) {
                Logger.logError(TAG, e);
            }
        }
        return ad;
    }

    /**
     * Handle item.
     *
     * @param ad the ad
     */
    protected abstract void handleItem(Object ad);

    /**
     * Size int.
     *
     * @return the int
     */
    protected int size() {
        return isEmpty() ? 0 : queue.size();
    }

    /**
     * Start worker.
     */
    public void startWorker() {
        synchronized (this) {
            try {
                if (!this.running) {
                    this.running = true;
                    new Thread(this).start();
                }
            } catch (Throwable e) {
                Logger.logError(TAG, e);
                this.running = false;
            }
        }
    }

    /**
     * Process next.
     */
    protected abstract void processNext();

    /**
     * Load pending list.
     *
     * @return the list
     */
    protected abstract List loadPending();

    /**
     * Run.
     */
    @Override
    public void run() {
        try {
            //装载消息
            fillFromSource();
            while (!isEmpty() && NetworkUtil.isNetworkAvailable()) {
                long lastTime = lastRunTime.get();
                long now = System.currentTimeMillis();
                if ((now - lastTime) < intervalMillis) {
                    //间隔时间
                    long waitTime = Math.max(100L, intervalMillis - (now - lastTime));
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        Logger.logError(TAG, e);
                    }
                }
                //发送消息
                processNext();
                //重置时间
                lastRunTime.set(System.currentTimeMillis());
                if (!NetworkUtil.isNetworkAvailable()) {
                    break;
                }
                if (isEmpty()) {
                    // Refilled only once empty, so the loop keeps going as long as the source
                    // keeps returning items.
                    fillFromSource();//需要在此填充
                }
            }
        } catch (Throwable e) {
            //异常
            Logger.logError(TAG, e);
        }
        // Reached after a normal exit and after a caught exception, so running is reset and the
        // next enqueue can start a fresh worker.
        clearQueue();
    }
}
