/*
 * Wraps one ThreadPoolExecutor built from the core size, maximum size and keep-alive in
 * milliseconds given to the constructor, and forwards execute, submit, remove, shutdown and
 * shutdownNow to it. The queue is an unbounded LinkedBlockingQueue, so once the core threads are
 * busy tasks wait in it; extra threads up to maximumPoolSize are made only when the queue is full,
 * which it never is. DiscardPolicy drops rejected tasks without any error.
 */
package com.lanveria.sdk.netwrok.proxy;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor.DiscardPolicy;
import java.util.concurrent.TimeUnit;

public class ThreadProxy {
    private ThreadPoolExecutor threadPoolExecutor;
    private int corePoolSize;
    private int maximumPoolSize;
    /**
     * Interpreted as milliseconds by the unit chosen in initThreadPool.
     */
    private long keepAliveTime = 0L;

    public ThreadProxy(int coreNum, int maxNum, int time) {
        this.corePoolSize = coreNum;
        this.maximumPoolSize = maxNum;
        this.keepAliveTime = (long) time;
        this.initThreadPool();
    }

    private void initThreadPool() {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        RejectedExecutionHandler handler = new DiscardPolicy();

        // initThreadPool runs only from the constructor, so the executor is built once and is not
        // rebuilt after shutdown.
        if (this.threadPoolExecutor == null || this.threadPoolExecutor.isShutdown() || this.threadPoolExecutor.isTerminated()) {
            synchronized (this) {
                if (this.threadPoolExecutor == null || this.threadPoolExecutor.isShutdown()
                        || this.threadPoolExecutor.isTerminated()) {
                    this.threadPoolExecutor = new ThreadPoolExecutor(this.corePoolSize, this.maximumPoolSize,
                            this.keepAliveTime, unit, workQueue, threadFactory, handler);
                }
            }
        }

    }

    public void execute(Runnable runnable) {
        this.threadPoolExecutor.execute(runnable);
    }

    public boolean remove(Runnable runnable) {
        return this.threadPoolExecutor.remove(runnable);
    }

    public void shutdown() {
        this.threadPoolExecutor.shutdown();
    }

    public List<Runnable> shutdownNow() {
        return this.threadPoolExecutor.shutdownNow();
    }

    /**
     * Unlike execute, returns a Future; if DiscardPolicy drops the task, as after shutdown, that
     * Future never completes.
     */
    public Future<?> submit(Runnable runnable) {
        return this.threadPoolExecutor.submit(runnable);
    }
}
