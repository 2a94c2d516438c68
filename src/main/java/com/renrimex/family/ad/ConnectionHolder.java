package com.renrimex.family.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one HttpEngine per key among concurrent requests. refCount counts the execute calls in
 * flight, and the engine is shut down when the last one finishes.
 */
final class ConnectionHolder {
    private final AtomicInteger refCount = new AtomicInteger(0);
    private final List<FileListener> listeners = new CopyOnWriteArrayList();
    private final FileListener relay;
    private final String key;
    private final ServerConfig config;
    private volatile HttpEngine engine;

    public ConnectionHolder(String key, ServerConfig config) {
        this.key = ConfigUtils.checkNotNull(key);
        this.config = ConfigUtils.checkNotNull(config);
        this.relay = new MainThreadRelay(key, listeners);
    }

    /**
     * Runs after every request. When the count reaches zero, the engine is shut down and dropped,
     * so the next execute builds a fresh one.
     */
    private synchronized void releaseEngine() {
        if (refCount.get() > 0 && refCount.decrementAndGet() == 0) {
            HttpEngine current = engine;
            if (current != null) {
                current.shutdown();
            }
            engine = null;
        }
    }

    private HttpEngine createEngine() throws EngineException {
        RequestSpec spec = new RequestSpec(key, config.sourceStorage, config.headerProvider);
        ResponseHandler handler = new ResponseHandler(config.cacheFileFor(key), config.cachePolicy);
        HttpEngine newEngine = new HttpEngine(spec, handler);
        newEngine.setListener(relay);
        return newEngine;
    }

    /**
     * Creates the engine lazily and counts the caller in. It is synchronized so that concurrent
     * callers share one instance and this cannot interleave with releaseEngine.
     */
    private synchronized void ensureEngine() throws EngineException {
        engine = engine == null ? createEngine() : engine;
        refCount.incrementAndGet();
    }

    public int getRefCount() {
        return refCount.get();
    }

    public void addListener(FileListener listener) {
        listeners.add(listener);
    }

    public void execute(Request2 request, Socket socket) throws EngineException, IOException {
        ensureEngine();
        try {
            engine.processRequest(request, socket);
        } finally {
            releaseEngine();
        }
    }

    /**
     * Clears the listeners and detaches the relay before shutdown, so no callback reaches a
     * listener afterwards. The count is reset whatever its value.
     */
    public void close() {
        listeners.clear();
        if (engine != null) {
            engine.setListener((FileListener) null);
            engine.shutdown();
            engine = null;
        }
        refCount.set(0);

    }

    public void removeListener(FileListener listener) {
        listeners.remove(listener);
    }

    /**
     * Re-posts engine callbacks onto the main looper, so listeners always run on the main thread.
     * The shared copy-on-write list is read at delivery time, so later adds and removes are
     * honoured.
     */
    private static final class MainThreadRelay extends Handler implements FileListener {
        private final String key;
        private final List<FileListener> listeners;

        public MainThreadRelay(String key, List<FileListener> listeners) {
            super(Looper.getMainLooper());
            this.key = key;
            this.listeners = listeners;
        }


        @Override
        public void onFileReady(File cachedFile, String url, int percentsAvailable) {
            Message message = this.obtainMessage();
            message.arg1 = percentsAvailable;
            message.obj = cachedFile;
            this.sendMessage(message);
        }

        @Override
        public void handleMessage(Message message) {
            for (FileListener listener : listeners) {
                // Reports the holder's key, not the url the engine passed in.
                listener.onFileReady((File) message.obj, key, message.arg1);
            }
        }
    }

}
