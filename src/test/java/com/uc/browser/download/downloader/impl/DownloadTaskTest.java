package com.uc.browser.download.downloader.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravo.adn.AdnTestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uc.browser.download.downloader.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the downloader the way its caller (the Huichuan DownloadFacade) does, against a ranged
 * HTTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private byte[] data;
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicInteger errorHits = new AtomicInteger();
    /**
     * Each test sets gate and gateAt before start, and server threads read them, hence volatile.
     */
    private volatile CountDownLatch gate;
    private volatile int gateAt;
    private final Recorder recorder = new Recorder();

    @BeforeClass
    public static void servers() throws Exception {
        AdnTestSupport.servers();
    }

    @Before
    public void setUp() throws IOException {
        Downloader.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/file", ex -> serve(ex, true));
        server.createContext("/plain", ex -> serve(ex, false));
        server.createContext("/moved", ex -> {
            ex.getResponseHeaders().add("Location", "/file");
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/broken", ex -> {
            errorHits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Releases any server thread still held at the gate, so no handler stays blocked after the
        // test.
        if (gate != null) {
            gate.countDown();
        }
        server.stop(0);
    }

    /**
     * Serves data in throttled 8 KB chunks, with Range support if asked. A body from 0 holds at gateAt
     * until gate opens; each body from further on counts gate down once sent.
     */
    private void serve(HttpExchange ex, boolean ranged) throws IOException {
        // /plain ignores Range and always answers 200 with the whole body.
        String range = ranged ? ex.getRequestHeaders().getFirst("Range") : null;
        ranges.add(String.valueOf(range));
        int start = 0;
        int end = data.length - 1;
        if (range != null) {
            // Limit -1 keeps the empty end of an open range such as "bytes=0-", so parts[1] exists
            // and is empty.
            String[] parts = range.substring("bytes=".length()).split("-", -1);
            start = Integer.parseInt(parts[0]);
            if (!parts[1].isEmpty()) {
                // A range end past the data is clamped to the last byte.
                end = Math.min(end, Integer.parseInt(parts[1]));
            }
            ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        // The body length is fixed: 206 for a range, 200 otherwise.
        ex.sendResponseHeaders(range != null ? 206 : 200, end - start + 1);
        try (OutputStream out = ex.getResponseBody()) {
            for (int pos = start; pos <= end; pos += 8192) {
                CountDownLatch g = gate;
                // Only a body from 0 stops here. It flushes first so the client gets everything up
                // to gateAt while held.
                if (g != null && start == 0 && pos >= gateAt) {
                    out.flush();
                    g.await();
                }
                out.write(data, pos, Math.min(8192, end - pos + 1));
                Thread.sleep(1);
            }
            CountDownLatch g = gate;
            // Only bodies that start past 0 count the gate down, and only after all their bytes
            // are sent.
            if (g != null && start > 0) {
                g.countDown();
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadTask newTask(String path, int size) {
        data = new byte[size];
        // Seeding with the size makes the data repeatable, so two tasks of the same size serve
        // identical bytes.
        new Random(size).nextBytes(data);
        com.uc.browser.download.downloader.DownloadTask config =
                new com.uc.browser.download.downloader.DownloadTask(url(path), tmp.getRoot().getPath(), "a.apk.tmp");
        return new DownloadTask(config, recorder);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round advances the main looper by 50 ms, running listener callbacks posted
            // there. The deadline is 60 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    private byte[] downloaded() throws IOException {
        return Files.readAllBytes(new File(tmp.getRoot(), "a.apk.tmp").toPath());
    }

    @Test
    public void downloadsWithSeveralRangedWorkers() throws Exception {
        DownloadTask task = newTask("/file", 1536 * 1024);
        // the first worker's open range waits until both split-off ranges are served
        gateAt = 64 * 1024;
        // With a count of 2, the body from 0 resumes only after two ranged bodies finish, which
        // gives the three segments checked below.
        gate = new CountDownLatch(2);
        assertTrue(task.start());
        waitFor(() -> recorder.has("success") || recorder.has("failed"));

        assertTrue(recorder.events.toString(), recorder.has("success"));
        assertTrue(recorder.events.indexOf("started") < recorder.events.indexOf("success"));
        assertArrayEquals(data, downloaded());
        // "bytes=0-" is the first worker's open range. At least two more requests carry split-off
        // ranges.
        assertTrue(ranges.toString(), ranges.contains("bytes=0-") && ranges.size() >= 3);
        assertEquals(3, task.segmentTable.segments.size());
        assertTrue(new File(tmp.getRoot(), "a.apk.tmp.cfg").exists());
        assertTrue("callbacks off the main thread", recorder.allOnMain);
    }

    @Test
    public void serverIgnoringRangesGivesWholeFile() throws Exception {
        newTask("/plain", 1536 * 1024).start();
        waitFor(() -> recorder.has("success") || recorder.has("failed"));

        assertTrue(recorder.events.toString(), recorder.has("success"));
        // the ranged probes got the whole body from 0 and must not have written it at their offset
        assertArrayEquals(data, downloaded());
    }

    @Test
    public void existingTargetFollowsResumeMode() throws Exception {
        byte[] old = "old".getBytes();
        // The target already exists and holds 3 bytes.
        Files.write(new File(tmp.getRoot(), "a.apk.tmp").toPath(), old);
        DownloadTask task = newTask("/file", 100 * 1024);
        task.downloadConfig.resumeMode = com.uc.browser.download.downloader.DownloadTask.ResumeMode.STOP_CREATE;
        // STOP_CREATE refuses to start on an existing target and reports it through
        // onTargetFileExist.
        assertFalse(task.start());
        waitFor(() -> recorder.has("exists"));

        task = newTask("/file", 100 * 1024);
        task.downloadConfig.resumeMode = com.uc.browser.download.downloader.DownloadTask.ResumeMode.RENAME;
        task.start();
        waitFor(() -> recorder.has("success") || recorder.has("failed"));

        // The counter goes before the last extension: a.apk.tmp becomes a.apk(1).tmp, and the old
        // file is left as it was.
        assertEquals("a.apk(1).tmp", task.downloadConfig.fileName);
        assertArrayEquals(old, downloaded());
        assertArrayEquals(data, Files.readAllBytes(new File(tmp.getRoot(), "a.apk(1).tmp").toPath()));
    }

    @Test
    public void followsRedirect() throws Exception {
        DownloadTask task = newTask("/moved", 100 * 1024);
        task.start();
        waitFor(() -> recorder.has("success") || recorder.has("failed"));

        // The 302 Location "/file" is reported as the full URL on this server.
        assertTrue(recorder.events.contains("redirect " + url("/file")));
        assertTrue(recorder.has("success"));
        assertArrayEquals(data, downloaded());
    }

    @Test
    public void serverErrorFailsAfterTaskRetries() throws Exception {
        DownloadTask task = newTask("/broken", 1024);
        task.start();
        waitFor(() -> recorder.has("failed"));

        assertEquals(TaskState.FAILED, task.state);
        assertEquals(DownloadTask.DEFAULT_WORKER_COUNT, Collections.frequency(recorder.events, "retry"));
        // each of the 4 task attempts retries its worker too
        assertTrue("hits:" + errorHits, errorHits.get() > 4);
        assertTrue(recorder.allOnMain);
    }

    @Test
    public void pausedTaskResumesFromRecord() throws Exception {
        DownloadTask task = newTask("/file", 400 * 1024);
        // The body from 0 stops at 131072 bytes, so exactly that much is written before the pause.
        gateAt = 128 * 1024;
        // With a count of 1 and no ranged body to count it down, the first body stays held until
        // the test releases it.
        gate = new CountDownLatch(1);
        task.start();
        waitFor(() -> task.segmentTable.wroteLength == 128 * 1024);
        // pauseTask is called by reflection; setAccessible allows the call whatever its access.
        Method pause = DownloadTask.class.getDeclaredMethod("pauseTask");
        pause.setAccessible(true);
        assertTrue((Boolean) pause.invoke(task));
        waitFor(() -> recorder.has("pause"));
        assertEquals(TaskState.PAUSE, task.state);
        // The pause writes the segment record to a.apk.tmp.cfg, which the restart reads.
        assertTrue(new File(tmp.getRoot(), "a.apk.tmp.cfg").length() > 0);

        CountDownLatch held = gate;
        // The gate is cleared before the release, so the resumed request neither waits nor counts
        // down.
        gate = null;
        held.countDown();
        // Cleared so that only requests after the restart are checked.
        ranges.clear();
        assertTrue(task.start());
        waitFor(() -> recorder.has("success") || recorder.has("failed"));

        assertTrue(recorder.has("success"));
        // A single request fetches the rest, from 131072 to 409599, the last byte of 400 * 1024 =
        // 409600.
        assertEquals("[bytes=131072-409599]", ranges.toString());
        assertArrayEquals(data, downloaded());
    }

    static final class Recorder implements DownloadTask.DownloadTaskListener {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile boolean allOnMain = true;

        private void add(String event) {
            // &= keeps the flag false once any callback has run off the main looper.
            allOnMain &= Looper.myLooper() == Looper.getMainLooper();
            events.add(event);
        }

        boolean has(String event) {
            return events.contains(event);
        }

        @Override public void onDownloadTaskStarted(DownloadTask t) { add("started"); }
        @Override public void onDownloadTaskRetry(DownloadTask t, int code) { add("retry"); }
        @Override public void onDownloadTaskResume(DownloadTask t) { add("resume"); }
        @Override public void onDownloadTaskSuccess(DownloadTask t) { add("success"); }
        @Override public void onDownloadTaskFailed(DownloadTask t) { add("failed"); }
        @Override public void onDownloadTaskPause(DownloadTask t) { add("pause"); }
        @Override public void onDownloadTaskRedirect(DownloadTask t, String url) { add("redirect " + url); }
        @Override public void onDownloadTaskResponse(DownloadTask t, boolean c, int code, HashMap<String, String> h) { add("response " + code); }
        @Override public void onTargetFileExist(com.uc.browser.download.downloader.DownloadTask config) { add("exists"); }
        @Override public void onDownloadTaskUpdateSegmentType(DownloadTask t, int type) { add("segmentType " + type); }
        @Override public void onDownloadTaskSpeedChanged(DownloadTask t, int speed) { add("speed"); }
        @Override public boolean onInterceptDownloadWorkerRetry(DownloadTask t, Worker2 w, int code) { return false; }
    }
}
