/*
 * Measures download speed from the byte counts reported through setState. getState then returns
 * the current speed and getProgress the average since the first report. Samples spanning at least
 * one second go into a shared ring and into two running windows, and the oldest sample is
 * subtracted from each window so they cover the latest seven and the latest three samples. A
 * deadline runnable on TaskExecutor sets the speed to zero and notifies the listener once no data
 * has arrived for three seconds.
 */
package com.uc.browser.download.downloader.impl;

import android.os.SystemClock;

import com.uc.browser.download.downloader.impl.util.TaskExecutor;

/**
 * 速度计算
 * 每 ~1s 采样, 保存最近 8 个 (duration, bytes) 采样.
 * 取最近 7 个和 3 个采样窗口的实时速度, 上报较大值.
 * 平均速度 = totalBytes / totalDuration.
 *
 */
public final class SpeedMeterImpl implements TaskHandle {

    private static final int SAMPLE_INTERVAL_MS = 1000;
    private static final int FAST_WINDOW_SIZE = 7;
    private static final int SLOW_WINDOW_SIZE = 3;
    private static final int IDLE_TIMEOUT_MS = 3000;
    TaskHandle.Callback2 listener;
    private SampleRing sampleWindow = new SampleRing();
    private SpeedAccumulator fastWindow = new SpeedAccumulator();
    private SpeedAccumulator slowWindow = new SpeedAccumulator();
    private long totalBytes;
    private long startTime;
    private long lastSampleTime;
    private long bytesSinceSample;
    private int speed;
    private int averageSpeed;
    long nextRefreshTime = 0;
    /**
     * Runs at or after the deadline; if more data pushed the deadline forward in the meantime, it
     * reposts itself for the new time instead of stopping, so one pending post is enough.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() >= nextRefreshTime) {
                stop();
                listener.onStateChanged();
            } else {
                TaskExecutor.getInstance().postAtTime(refreshTask, nextRefreshTime);
            }
        }
    };

    @Override
    public void setCallback(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    public int getState() {
        return speed;
    }

    @Override
    public int getProgress() {
        return averageSpeed;
    }

    @Override
    public void setState(int appendedLength) {
        // With no listener nothing is counted, so bytes reported before setCallback are left out
        // of both speeds.
        if (listener == null) return;
        totalBytes += appendedLength;
        bytesSinceSample += appendedLength;
        // The first report only starts the clocks; its bytes still count toward the first sample
        // and toward the average.
        if (lastSampleTime == 0) {
            lastSampleTime = SystemClock.uptimeMillis();
            startTime = lastSampleTime;
        } else {
            long now = SystemClock.uptimeMillis();
            long timeGap = now - lastSampleTime;
            scheduleRefresh();
            updateAverageSpeed(now);
            // Shorter gaps keep adding into bytesSinceSample, so every stored sample spans at
            // least SAMPLE_INTERVAL_MS.
            if (timeGap < SAMPLE_INTERVAL_MS) {
                // 采样间隔不足 1s, 暂不采样
                return;
            }
            sampleWindow.push(timeGap, bytesSinceSample);
            fastWindow.addSample(timeGap, bytesSinceSample);
            slowWindow.addSample(timeGap, bytesSinceSample);
            lastSampleTime = now;
            bytesSinceSample = 0;
            //减去过期采样
            int fastIdx = sampleWindow.recentIndex(FAST_WINDOW_SIZE + 1);
            if (fastIdx >= 0) {
                fastWindow.addSample(-sampleWindow.times[fastIdx], -sampleWindow.bytes[fastIdx]);
            }
            int slowIdx = sampleWindow.recentIndex(SLOW_WINDOW_SIZE + 1);
            if (slowIdx >= 0) {
                slowWindow.addSample(-sampleWindow.times[slowIdx], -sampleWindow.bytes[slowIdx]);
            }
            // For example, a fast window of 700000 bytes over 7000 ms gives 100000 B/s and a slow
            // window of 450000 bytes over 3000 ms gives 150000 B/s, so 150000 is reported.
            speed = (int) Math.max(fastWindow.getSpeed(), slowWindow.getSpeed());
            listener.onStateChanged();
        }
    }

    private void updateAverageSpeed(long now) {
        long dur = now - startTime;
        if (dur <= 0) {
            return;
        }
        // Dividing by float seconds keeps sub-second precision: 1,000,000 bytes over 4000 ms gives
        // 250000 bytes per second.
        averageSpeed = (int) (totalBytes / (dur / 1000f));
    }

    /**
     * Only the first call posts the runnable; later calls just move the deadline, and the posted
     * runnable checks the deadline again when it runs.
     */
    private void scheduleRefresh() {
        if (nextRefreshTime == 0) {
            nextRefreshTime = SystemClock.uptimeMillis() + IDLE_TIMEOUT_MS;
            TaskExecutor.getInstance().postAtTime(refreshTask, nextRefreshTime);
        } else {
            nextRefreshTime = SystemClock.uptimeMillis() + IDLE_TIMEOUT_MS;
        }
    }

    @SuppressWarnings("unused")
    private void cancelRefresh() {
        TaskExecutor.getInstance().removeCallbacks(refreshTask);
        nextRefreshTime = 0;
    }

    @Override
    public void stop() {
        speed = 0;
        TaskExecutor.getInstance().removeCallbacks(refreshTask);
        nextRefreshTime = 0;
    }

    /**
     * 两个 window 共享的固定大小采样环形缓冲区.
     * 容纳 fastWindow 时长的采样, 足够两个 window 计算使用.
     */
    static final class SampleRing {
        final long[] times;
        final long[] bytes;
        final int capacity;
        int count = 0;
        int head = 0;

        SampleRing() {
            capacity = FAST_WINDOW_SIZE + 1;
            times = new long[capacity];
            bytes = new long[capacity];
        }

        private void push(long t, long b) {
            times[head] = t;
            bytes[head] = b;
            head = (head + 1) % capacity;
            if (count < capacity) {
                count++;
            }
        }

        //返回从最新往回数第 desiredSize 个采样点的索引, 不足则返回 -1
        final int recentIndex(int desiredSize) {
            if (desiredSize > count) {
                return -1;
            }
            // head is the next slot to write, so desiredSize 1 points at the newest sample and a
            // desiredSize equal to capacity points at the oldest.
            return (head + capacity - desiredSize) % capacity;
        }


    }

    /**
     * 固定时长窗口 + 采样点反减
     * addSample 正值追加新采样；负值减去过期采样
     */
    static final class SpeedAccumulator {
        private long bytes = 0;
        private long durationMs = 0;

        final void addSample(long timeSpan, long byteSpan) {
            bytes = bytes + byteSpan;
            durationMs = durationMs + timeSpan;
        }

        final long getSpeed() {
            if (durationMs > 0) {
                return (long) (bytes / (durationMs / 1000f));
            } else {
                return 0;
            }
        }
    }
}
