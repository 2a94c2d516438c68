// Stand-in for the patched connection-class fork's bandwidth sampler (under its shrunk name). The
// real DeviceBandwidthSampler 1.0.1 reads the phone's per-app traffic file, which this host lacks,
// so this one reads the bytes the host has received (/proc/net/dev) when sampling starts and
// stops, hands the difference and the time between to the real ConnectionClassManager and reports
// the end of each sampling.
package com.facebook.network.connectionclass;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class b {

    private static final b instance = new b();

    private long startBytes = -1;
    private long startNanos;

    public static b a() {
        return instance;
    }

    public synchronized void b() {
        startBytes = receivedBytes();
        startNanos = System.nanoTime();
    }

    public void c() {
        synchronized (this) {
            long bytes = receivedBytes();
            if (startBytes >= 0 && bytes >= 0) {
                ConnectionClassManager.getInstance().addBandwidth(bytes - startBytes,
                        (System.nanoTime() - startNanos) / 1000000);
            }
            startBytes = -1;
        }
        a_2.a().samplingStopped();
    }

    /** The bytes received on every interface of this host, or -1 where it has no such count. */
    private static long receivedBytes() {
        try {
            long total = 0;
            for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    total += Long.parseLong(line.substring(colon + 1).trim().split("\\s+")[0]);
                }
            }
            return total;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
