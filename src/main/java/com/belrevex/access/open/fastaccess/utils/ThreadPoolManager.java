/*
 * Holds three shared, process-wide executors that callers use directly instead of creating their
 * own pools: a bounded pool that silently drops overflow, a cached pool that grows on demand, and
 * a scheduler for delayed or periodic tasks. All three size their core threads from the CPU count
 * and draw threads from one shared factory.
 */
package com.belrevex.access.open.fastaccess.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理类
 */
public final class ThreadPoolManager {

    /**
     * Measured in seconds, and used only by EXECUTOR, so its extra threads above the core count
     * stop after one idle second.
     */
    private static final long KEEP_ALIVE = 1;  //存活时间

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();  //CPU线程数

    /**
     * Worked example: 4 CPUs give 5 core threads and a maximum of 9, while 1 CPU gives 3 core and
     * 5 maximum, so the core count never exceeds the maximum.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1 > 3 ? CPU_COUNT + 1 : 3;  //核心线程池数量，至少3个线程
    //最大线程池数量
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT > 1 ? CPU_COUNT * 2 + 1 : 5;

    /**
     * EXECUTOR owns this queue. Once its 128 slots are taken and all maximum threads are busy, the
     * DiscardPolicy drops any new task without an error.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);  //等待队列，等待队列满了，会创建新的线程

    /**
     * ThreadFactory, 为ThreadPoolExecutor创建新的线程
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // All three pools share this one counter, so thread numbers start at 1 and keep rising
        // across pools rather than restarting for each.
        private final AtomicInteger mCount = new AtomicInteger(1);
 
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "Thread #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY); //设置优先级
            return thread;
        }
    };
    
    /**
     * 固定容量的线程池，线程会自动回收
     * 
     * 核心线程数为CPU数+1（至少3个），
     * 最大线程数为CPU数*2+1（单核时为5）;
     * 线程提交优先级：核心线程->等待队列->最大线程池
     * 当核心线程运行数量达到核心线程最大数时，提交线程则放入等待队列，
     * 当等待队列也满时，线程即进入最大线程池运行，
     * 当线程池运行数量达到最大数量时，则会通过策略来拒绝执行
     */
 
    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
    		KEEP_ALIVE, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
    
    /**
     * 无限容量的线程池，容量可根据任务自动扩充；空闲60秒的非核心线程将被结束
     */
    public static final ExecutorService CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), THREAD_FACTORY, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * 用于执行延时或周期任务的线程池
     */
    public static final ScheduledExecutorService SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardPolicy());

}
