package com.baidu.mobads.action.d;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class l {
    /**
     * The pool is unbounded. Threads are created as needed and end after a minute idle.
     */
    public static final Executor a = Executors.newCachedThreadPool();
}
