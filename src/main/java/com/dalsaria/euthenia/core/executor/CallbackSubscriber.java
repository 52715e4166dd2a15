/*
 * Adapts ResultCallback so that results and failures are handed off through a TaskDispatcher
 * instead of being handled on the calling thread. onResult and onFailure each wrap their argument
 * in a task and dispatch it, and that task then calls onData or onError. Subclasses implement only
 * those two hooks, while the final methods keep the handoff fixed.
 */
package com.dalsaria.euthenia.core.executor;

import com.dalsaria.euthenia.core.base.thread.dispatch.ExecutorProvider;
import com.dalsaria.euthenia.core.base.thread.dispatch.TaskDispatcher;
import com.dalsaria.euthenia.util.function.ResultCallback;

public abstract class CallbackSubscriber implements ResultCallback {

  static final String TAG = CallbackSubscriber.class.getSimpleName();
  private TaskDispatcher executor;

  protected CallbackSubscriber() {
    this(ExecutorProvider.dispatcher);
  }
  private CallbackSubscriber(TaskDispatcher executor) {
    if (executor != null){
      this.executor = executor;
    }

  }

  @Override
  public final void onResult(final Object data) {
    executor.dispatch(new TaskDispatcher.IThreadTask() {
      @Override
      public void execute() {
        onData(data);
      }
    });
  }

  @Override
  public final void onFailure(final Throwable throwable) {
    executor.dispatch(new TaskDispatcher.IThreadTask() {
      @Override
      public void execute() {
        onError(throwable);
      }
    });
  }

  protected abstract void onData(Object data);

  protected abstract void onError(Throwable throwable);
}
