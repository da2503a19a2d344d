/*
 * Lazily creates and hands out one shared ThreadProxy with 5 core threads, at most 10 threads and
 * a 3000 ms keep-alive; clearObject only drops the reference, so the next getThreadPool builds a
 * fresh pool.
 */
package com.lanveria.sdk.netwrok.factory;

import com.lanveria.sdk.netwrok.proxy.ThreadProxy;

/**
 * 线程池工厂
 */
public class ThreadPoolFactory {
    private static ThreadProxy threadPool;

    private ThreadPoolFactory() {

    }

    public static void clearObject() {
        if (threadPool != null) {
            threadPool = null;
        }
    }

    public static ThreadProxy getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadPoolFactory.class) {
                if (threadPool == null) {
                    threadPool = new ThreadProxy(5, 10, 3000);
                }
            }
        }

        return threadPool;
    }
}
