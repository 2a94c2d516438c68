// Stand-in for the video-cache library's config: cache folder, size limit, file naming (no registry serves it).
package com.renrimex.family.ad;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class ServerConfig {
    public final File cacheRoot;
    public final Object sourceStorage;
    public final Object headerProvider;
    public final long cachePolicy;

    public ServerConfig(File cacheRoot, long maxSize) {
        this.cacheRoot = cacheRoot;
        this.cachePolicy = maxSize;
        this.sourceStorage = null;
        this.headerProvider = null;
    }

    public File cacheFileFor(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(cacheRoot, String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            return new File(cacheRoot, String.valueOf(url.hashCode()));
        }
    }
}
