package com.renrimex.family.ad;

import android.text.TextUtils;

import com.renrimex.family.download.DownloadUtils;
import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.exception.DownloadException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runs before downloading to learn the length and range support, reporting through the listener.
 * Failures are written to info with status 6.
 */
public class ProbeTask implements Runnable {
    private final DownloadCallback store;
    private final DownloadInfo info;
    private final ProbeTask.ProbeListener listener;

    public ProbeTask(DownloadCallback store, DownloadInfo info, ProbeTask.ProbeListener listener) {
        this.store = store;
        this.info = info;
        this.listener = listener;
    }

    public interface ProbeListener {
        void onProbeSuccess(long length, boolean isSupportRange, HttpURLConnection connection);

        void onProbeError(DownloadException e);
    }

    private HttpURLConnection openConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = null;
        if (urlString.toLowerCase().startsWith("https")) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
            conn = httpsURLConnection;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Range", "bytes=" + 0 + "-");

        int responseCode = conn.getResponseCode();

        switch (responseCode) {
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_MOVED_PERM:
                String location = conn.getHeaderField("location");
                return openConnection(location);
            default:
                break;

        }

        return conn;
    }

    /**
     * Checked after the length is known, so a pause during the request stops before the listener
     * starts workers.
     */
    private void checkNotPaused() {
        if (info.isPause()) {
            throw new DownloadException(7);
        }
    }

    private void checkResponse(HttpURLConnection connection, boolean supportRange) {
        String contentLength = connection.getHeaderField("Content-Length");

        long length = 0;
        // The header is used unless it is empty, "0" or "-1"; otherwise getContentLength is used.
        // A length of 0 or less fails with code 6.
        if (!TextUtils.isEmpty(contentLength) && !contentLength.equals("0") && !contentLength.equals("-1")) {
            length = Long.parseLong(contentLength);
        } else {
            length = connection.getContentLength();
        }

        if (length <= 0) {
            throw new DownloadException(6, "length <= 0");
        }
        checkNotPaused();
        listener.onProbeSuccess(length, supportRange, connection);
    }

    private void probe() {

        if (!TextUtils.isEmpty(info.getIcon())) {
            DownloadUtils.loadCachedBytes(info.getIcon());
        }

        try {

            // Asking for "bytes=0-" makes the reply show range support: 206 means ranges work, 200
            // means the whole body only, and any other code fails with code 3.
            HttpURLConnection connection = DownloadUtils.openHttpConnection("GET", info.getUri(), 10000, 10000, "bytes=0-");

            int responseCode = connection.getResponseCode();

            switch (responseCode) {
                case 200: {
                    // not support range
                    checkResponse(connection, false);
                    break;
                }

                case 206: {
                    // support range
                    checkResponse(connection, true);
                    break;
                }
                default:
                    throw new DownloadException(3, "UnSupported response code:" + responseCode);
            }
        } catch (DownloadException e) {
            throw e;
        } catch (MalformedURLException e) {
            throw new DownloadException(2, "Bad url. " + e.getMessage(), e);
        } catch (ProtocolException e) {
            throw new DownloadException(4, "Protocol error " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DownloadException(5, "IO error " + e.getMessage(), e);
        } catch (Exception e) {
            throw new DownloadException(5, "Unknown error " + e.getMessage(), e);
        }
    }

    @Override
    public void run() {
        // Background priority keeps the probe from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            probe();
        } catch (DownloadException e) {
            // A DownloadException is stored on info. Any other exception is wrapped as code 9 and
            // passed only to updateError.
            info.setStatus(6);
            info.setException(e);
            store.update(info);
            store.updateError(info, e);
        } catch (Exception e) {
            info.setStatus(6);
            store.update(info);
            store.updateError(info, new DownloadException(9,e.getMessage(), e));
        }
    }
}
