package com.uc.browser.download.downloader.impl.writer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One shared IO thread that runs queued buffers and close tasks in the order they were enqueued.
 */
final class IoTaskQueue implements Runnable {

    private static final IoTaskQueue INSTANCE = new IoTaskQueue();

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private IoTaskQueue() {
        Thread thread = new Thread(this, "DownloadIo");
        // Daemon, so the endless loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    static IoTaskQueue getInstance() {
        return INSTANCE;
    }

    final void enqueue(Runnable task) throws InterruptedException {
        queue.put(task);
    }

    @Override
    public final void run() {
        while (true) {
            try {
                // A failing task is only logged, so later queued writes and closes still run in
                // order.
                queue.take().run();
            } catch (InterruptedException e) {
                // Interruption is the only way out of the loop.
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
