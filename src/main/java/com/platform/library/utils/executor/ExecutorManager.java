/*
 * Routes PriorityTask work to one of several java.util.concurrent pools chosen by a numeric code,
 * and wraps plain Runnables into delayed PriorityTasks for the default pool. The constructor
 * builds three pools, and the synchronized execute builds three more on first use. post and
 * postDelayed both end in executeDefault, which uses code 2.
 */
package com.platform.library.utils.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {


    /**
     * 默认线程池
     */
    private ExecutorService defaultExecutor = null;

    /**
     * 单线程池 串行队列
     */
    private ExecutorService serialExecutor = null;


    /**
     * 缓存线程池
     */
    private ExecutorService cachedExecutor = null;


    /**
     * 单线程池，首次使用时创建
     */
    private ExecutorService singleExecutor = null;


    /**
     * 固定个数线程池
     */
    private ExecutorService fixedExecutor = null;


    /**
     * 单线程池 串行队列，首次使用时创建
     */
    private ExecutorService backgroundExecutor = null;


    protected ExecutorManager() {
        defaultExecutor = Executors.newCachedThreadPool();
        serialExecutor = Executors.newSingleThreadExecutor();
        cachedExecutor = Executors.newCachedThreadPool();

    }


    private static ExecutorManager instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static ExecutorManager getInstance() {
        if (instance == null) {
            instance = new ExecutorManager();
        }
        return instance;
    }


    /**
     * Codes 1 to 6 map to the pools; any other code falls through the switch and the task is never
     * run. The method is synchronized so that the lazy creation in cases 4 to 6 builds each of
     * those pools once.
     */
    public synchronized void execute(PriorityTask task, int executorNum) {
        switch (executorNum) {
            case 2:
                defaultExecutor.execute(task);
                break;

            case 1:
                serialExecutor.execute(task);
                break;

            case 3:
                cachedExecutor.execute(task);
                break;

            case 4:
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor();
                }
                singleExecutor.execute(task);
                break;

            case 5:
                if (fixedExecutor == null) {
                    fixedExecutor = Executors.newFixedThreadPool(FIXED_CORE_POOL_SIZE);
                }
                fixedExecutor.execute(task);
                break;
            case 6:
                if (backgroundExecutor == null) {
                    backgroundExecutor = Executors.newSingleThreadExecutor();
                }
                backgroundExecutor.execute(task);
                break;
        }

    }


    //固定线程池的线程数
    private static final int FIXED_CORE_POOL_SIZE = 5;


    //把一个任务放到任务队列中，然后尽快返回
    public void executeDefault(PriorityTask task) {

        execute(task, 2);

    }

    /**
     * 提交一个任务到默认线程池
     */
    public void post(Runnable task) {
        postDelayed(task, 0);

    }


    /**
     * A null task is dropped. The wrapper sleeps on a default-pool thread for the delay before
     * running, so each pending delay holds a thread; an interrupt ends the sleep early and the
     * task still runs.
     */
    public void postDelayed(final Runnable task, final long delay) {
        if (null != task) {
            PriorityTask wrapper = new PriorityTask() {
                @Override
                public void runTask() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    task.run();
                }
            };
            // Priority is the current time in whole seconds, e.g. 12,345 ms gives 12, so tasks
            // posted within the same second get equal priority.
            int priority = (int) (System.currentTimeMillis() / 1000);
            wrapper.setPriority(priority);
            executeDefault(wrapper);
        }
    }

}
