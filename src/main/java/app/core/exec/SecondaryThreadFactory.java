/*
 * Thread factory for the secondary pool that names threads pool-core-f-1, pool-core-f-2 and
 * onward, using a counter separate from the core pool's.
 */
package app.core.exec;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 辅助线程工厂，返回带有格式化名称的线程
 */
final class SecondaryThreadFactory implements ThreadFactory {
    final CoreHandler outer;
    final AtomicInteger threadCounter;

    SecondaryThreadFactory(CoreHandler outer) {
        this.outer = outer;
        this.threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // The counter is atomic, so concurrent calls get distinct numbers.
        thread.setName("pool-core-f-" + threadCounter.getAndIncrement());
        return thread;
    }
}
