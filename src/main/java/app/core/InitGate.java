package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 初始化状态管理和等待工具类：
 * - 线程安全的状态存取（synchronized）
 * - 未完成时最多等待 10 秒
 */
public final class InitGate {

    // 初始化状态，volatile 确保可见性，synchronized 保证原子性
    private volatile InitState state = null;

    // 使用 CountDownLatch 控制等待
    public final CountDownLatch  readyLatch  = new CountDownLatch(1);

    public final LinkedBlockingQueue waitQueue = new LinkedBlockingQueue(1);
    private final Object lock = new Object();

    /**
     * 等待初始化完成
     * <p>
     * 进入等待前检测状态，避免已完成状态仍进入等待
     */
    public final  void awaitReady() {
        // The wait is entered only while the state is unset, PENDING or RUNNING; any other state,
        // including DONE, returns at once.
        if (state == null ||
                state == InitState.PENDING ||
                state == InitState.RUNNING) {
            // offer on a queue of capacity 1 adds the lock object only if the queue is empty and
            // never blocks, so repeated callers leave at most one entry.
            waitQueue.offer(lock);
            try {
                // Waits at most 10 seconds. The boolean result is ignored, so a caller cannot tell
                // a timeout from a release and must check the state afterwards.
                readyLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. It is only printed, and the thread's interrupt
                // flag stays cleared.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置初始化状态
     * synchronized 保证线程安全
     */
    public final synchronized void setState(final InitState newState) {
        // The field is volatile, so isDone and awaitReady see the new value without taking this
        // monitor.
        this.state = newState;
    }

    /**
     * 判断初始化是否完成
     */
    public final boolean isDone() {
        // Reads the volatile field without locking, so it may run while setState is in progress.
        return state == InitState.DONE;
    }

    /**
     * 获取当前状态（安全访问）
     */
    public final synchronized InitState getState() {
        return state;
    }
}
