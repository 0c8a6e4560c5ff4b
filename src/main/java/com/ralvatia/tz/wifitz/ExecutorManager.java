/*
 * Process-wide task runner backed by a fixed pool of five threads, reached through getInstance.
 */
package com.ralvatia.tz.wifitz;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorManager {
    private ExecutorService executor;

    public static ExecutorManager getInstance() {
        return ExecutorManagerHolder.instance;
    }

    /**
     * 构造函数，创建线程池
     */
    ExecutorManager() {
        if (executor == null) {
            createExecutor();
        }
    }

    /**
     * 创建线程池
     */
    private void createExecutor() {
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * 加入任务
     */
    public void execute(Runnable runnable) {
        if (executor == null) {
            createExecutor();
        }
        // submit keeps any exception a task throws inside the returned Future, which is discarded
        // here.
        executor.submit(runnable);
    }
}
