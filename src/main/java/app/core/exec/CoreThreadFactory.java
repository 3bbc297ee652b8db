/*
 * Thread factory for the core pool that names its threads pool-core-t-1, pool-core-t-2 and onward.
 */
package app.core.exec;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 核心线程工厂，返回带有格式化名称的线程
 */
final class CoreThreadFactory implements ThreadFactory {
    final CoreHandler outer;
    final AtomicInteger threadCounter;

    CoreThreadFactory(CoreHandler outer) {
        this.outer = outer;
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // getAndIncrement is atomic, so concurrent calls never get the same number.
        thread.setName("pool-core-t-" + threadCounter.getAndIncrement());
        return thread;
    }
}
