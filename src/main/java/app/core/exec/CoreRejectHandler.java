/*
 * Rejection policy for the core pool that drops a refused task without running it, throwing or
 * calling its listener.
 */
package app.core.exec;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 核心任务拒绝策略，被拒绝的任务直接忽略
 */
final class CoreRejectHandler implements RejectedExecutionHandler {
    final CoreHandler outer;

    CoreRejectHandler(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        //do nothing
    }
}
