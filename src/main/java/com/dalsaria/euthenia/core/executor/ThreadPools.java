/*
 * Builds two identically configured thread pools, primary and secondary, when the class loads. It
 * also keeps a static map from names to threads, which callers fill and drain through putThread
 * and removeThread. Both pools create daemon threads one step below normal priority, named after
 * the submitted runnable's class.
 */
package com.dalsaria.euthenia.core.executor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Core size is the CPU count minus one, clamped to 2..4: 8 CPUs give min(7, 4) = 4, and 2 CPUs
   * give max(2, 1) = 2.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  /**
   * 8 CPUs give 17; threads beyond the core count start only once the 128-slot queue is full.
   */
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final int KEEP_ALIVE_SECONDS = 30;
  private static volatile Map threadMap = new HashMap();
  private static final ThreadFactory primaryThreadFactory = new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread t = new Thread(runnable, "Primary Task " + runnable.getClass().getSimpleName());
      t.setPriority(Thread.NORM_PRIORITY - 1);
      t.setDaemon(true);
      return t;
    }
  };
  private static final BlockingQueue primaryQueue = new LinkedBlockingQueue<>(128);
  public static final Executor primaryExecutor;
  private static final ThreadFactory secondaryThreadFactory = new ThreadFactory() {
    @Override
    public Thread newThread(Runnable runnable) {
      Thread t = new Thread(runnable, "Secondary Task " + runnable.getClass().getSimpleName());
      t.setPriority(Thread.NORM_PRIORITY - 1);
      t.setDaemon(true);
      return t;
    }
  };
  private static final BlockingQueue secondaryQueue = new LinkedBlockingQueue<>(128);
  public static final Executor secondaryExecutor;

  static {
    // When all threads are busy and 128 tasks are queued, DiscardOldestPolicy silently drops the
    // longest-waiting task to admit the new one.
    ThreadPoolExecutor primaryThreadPoolExecutor = new ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
        primaryQueue,
        primaryThreadFactory,
        new ThreadPoolExecutor.DiscardOldestPolicy()
    );
    // Core threads also exit after 30 idle seconds, so an unused pool shrinks to zero threads.
    primaryThreadPoolExecutor.allowCoreThreadTimeOut(true);
    primaryExecutor = primaryThreadPoolExecutor;

    ThreadPoolExecutor secondaryThreadedExecutor = new ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
        secondaryQueue,
        secondaryThreadFactory,
        new ThreadPoolExecutor.DiscardOldestPolicy()
    );
    secondaryThreadedExecutor.allowCoreThreadTimeOut(true);
    secondaryExecutor = secondaryThreadedExecutor;
  }

  private ThreadPools() {
  }

  /**
   * 提供所有线程map
   */
  public static Map getThreadMap() {
    return threadMap;
  }

  /**
   * 移除指定线程
   */
  public static void removeThread(Object key) {
    threadMap.remove(key);
  }

  /**
   * 添加线程
   */
  public static void putThread(String key, Thread val) {
    threadMap.put(key, val);
  }

}
