/*
 * Wraps the platform TLS socket factory so that every socket it hands out first passes through
 * enableTls. The constructor asks for a TLS context, falls back to SSL if that algorithm is
 * missing, and initialises it with the platform's default key and trust managers. trusted becomes
 * true only when init succeeds. If no context can be obtained or init fails, sslFactory stays
 * null, so the delegating methods rely on construction having succeeded. The cipher-suite queries
 * and every createSocket overload delegate to that wrapped factory.
 */
package com.uc.browser.download.downloader.impl.connection;

import com.uc.browser.download.downloader.DownloadLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 创建 ssl 套接字工厂.
 */
public final class SslSocketFactory extends SSLSocketFactory {
    /**
     * Set only after ctx.init succeeds and sslFactory is assigned.
     */
    boolean trusted;
    private SSLSocketFactory sslFactory;

    public SslSocketFactory() {
        SSLContext ctx = null;
        try {
            ctx = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            DownloadLog.warn("SSLContext get TLS failed, try SSL:" + e);
            e.printStackTrace();
        }

        if (ctx == null) {
            try {
                ctx = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException e) {
                DownloadLog.warn("SSLContext get SSL failed");
                e.printStackTrace();
                return;
            }
        }

        try {
            // 使用系统默认的证书校验
            ctx.init(null, null, null);
            sslFactory = ctx.getSocketFactory();
            trusted = true;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            DownloadLog.debug("SSLContext init failed");
        }
    }

    /**
     * 工厂是否是被信任 TRUE:是 FALSE:否
     *
     * @return 是否是被信任
     */
    private boolean isTrusted() {
        return this.trusted;
    }

    @Override
    public Socket createSocket(InetAddress address,
            int port, InetAddress clientAddress, int clientPort) throws IOException {
        return enableTls(sslFactory.createSocket(address, port, clientAddress, clientPort));
    }

    /**
     * Runs only on API levels 17 to 20 and only for SSLSocket instances; there TLS 1.1 and 1.2 are
     * supported but not enabled by default on client sockets. If the platform rejects the protocol
     * list, the socket keeps its default protocols and is still returned.
     */
    private static Socket enableTls(Socket s) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN &&
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP &&
            s != null && s instanceof SSLSocket) {
            try {
                ((SSLSocket) s).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                DownloadLog.error("EnableTLSV12SocketFactory set v1.2 protocol failed");
            }
        }

        return s;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suite lists come straight from the wrapped factory and are not changed by
        // enableTls.
        return sslFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket sock, String hostname, int port,
            boolean autoclose) throws IOException {
        // The layered overload wraps an already connected socket; autoclose decides whether
        // closing the TLS socket also closes sock.
        return enableTls(sslFactory.createSocket(sock, hostname, port, autoclose));
    }

    @Override
    public Socket createSocket(String hostname, int port) throws IOException {
        return enableTls(sslFactory.createSocket(hostname, port));
    }

    @Override
    public Socket createSocket(String hostname, int port,
            InetAddress clientAddress, int clientPort) throws IOException {
        return enableTls(sslFactory.createSocket(hostname, port, clientAddress, clientPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return enableTls(sslFactory.createSocket(address, port));
    }

    static final class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        private static boolean isTrustedHost() {
            return true;
        }

        private static boolean isValidChain() {
            return true;
        }
    }
}
