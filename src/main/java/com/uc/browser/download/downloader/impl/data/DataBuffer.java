/*
 * Fixed 32 KB byte holder with position and limit cursors, plus a link field that BufferPool uses
 * for its free list. run lets the buffer itself be queued as a Runnable that hands it to its
 * listener.
 */
package com.uc.browser.download.downloader.impl.data;

/**
 * 对存储读取的数据进行缓存的类
 * 
 */
public final class DataBuffer implements Runnable {

    static final int SIZE = 32 * 1024; // 32K, 如果改大，需要考虑内存总占用

    public final byte[] bytes = new byte[SIZE];

    /**
     * Cursors into bytes. BufferPool.release resets both to 0 before the buffer is reused.
     */
    public int position;
    public int limit;

    /**
     * 单向链表
     */
    DataBuffer next;


    /**
     * 回调处理者
     */
    public BufferListener listener;


    DataBuffer() {
    }


    private void setListener(BufferListener listener) {
        this.listener = listener;
    }


    private void notifyListener() {
        final BufferListener listener = this.listener;
        if (listener != null) {
            listener.onBufferReady(this);
        }
    }


// ---------------------------------------------------------------------------
// Runnable Methods

    @Override
    public final void run() {
        // The listener is read once into a local, so a reassignment between the null check and the
        // call cannot change which listener runs.
        final BufferListener listener = this.listener;
        if (listener != null) {
            listener.onBufferReady(this);
        }
    }


// ---------------------------------------------------------------------------
// Inner Interface

    public static interface BufferListener {

        /**
         * 缓存就绪时回调
         * 
         * @param buffer
         *            本对象
         */
        void onBufferReady(DataBuffer buffer);
    }


} // end of DataBuffer
