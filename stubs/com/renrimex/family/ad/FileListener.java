// Stand-in for the video-cache library's cache listener (no registry serves it).
package com.renrimex.family.ad;

import java.io.File;

public interface FileListener {
    void onFileReady(File cachedFile, String url, int percentsAvailable);
}
