/*
 * Hands out fixed-size DataBuffer objects from a singly linked free list, and creates new ones
 * only while the total created stays within MAX_BYTES. Once that cap is reached, acquire blocks on
 * the class monitor until release pushes a buffer back and notifies. All pool state is static and
 * is read or changed only while holding the BufferPool.class lock.
 */
package com.uc.browser.download.downloader.impl.data;

/**
 * 管理DataBuffer的分配和回收
 * 
 */
public final class BufferPool {

    /**
     * 所有DataBuffer占用内存的上限，达到上限后等待回收
     */
    static final int MAX_BYTES = DataBuffer.SIZE * 6 * 32; // 6M
    /**
     * Bytes of buffers created so far. Release does not lower it, so it counts creations up to the
     * cap of 6,291,456 bytes, which is 192 buffers of 32K.
     */
    static long allocatedBytes = 0l;

    static DataBuffer freeHead;


    private BufferPool() {
    }


    private static DataBuffer popFree() {
        final DataBuffer buffer = freeHead;
        if (buffer == null) {
            return null;
        }
        freeHead = buffer.next;
        buffer.next = null;
        return buffer;
    }


// ---------------------------------------------------------------------------
// Public Methods

    public static DataBuffer acquire() throws InterruptedException {
        synchronized (BufferPool.class) {
            if (freeHead != null) {
                return popFree();
            }

            if ((allocatedBytes + DataBuffer.SIZE) <= MAX_BYTES) {
                final DataBuffer result = new DataBuffer();
                allocatedBytes += DataBuffer.SIZE;
                return result;
            }

            while (true) {
                final DataBuffer result = popFree();
                if (result != null) {
                    return result;
                }

                // wait gives up the lock until a release call notifies. The loop checks the free
                // list again because another waiter may have taken the buffer first. An interrupt
                // surfaces as InterruptedException.
                BufferPool.class.wait();
            }
        }
    }


    public static void release(DataBuffer buffer) {
        synchronized (BufferPool.class) {
            // Both cursors are reset so the next acquirer starts with an empty buffer.
            buffer.limit = 0;
            buffer.position = 0;
            buffer.next = freeHead;
            freeHead = buffer;
            BufferPool.class.notify();
        }
    }


} // end of BufferPool
