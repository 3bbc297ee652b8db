/*
 * Rejection policy for the secondary pool: a task refused because all three threads and ten queue
 * slots are busy is dropped without notice.
 */
package app.core.exec;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 辅助任务拒绝策略，被拒绝的任务直接忽略
 */
final class SecondaryRejectHandler implements RejectedExecutionHandler {
    final CoreHandler outer;

    SecondaryRejectHandler(CoreHandler outer) {
        this.outer = outer;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        //do nothing
    }
}
