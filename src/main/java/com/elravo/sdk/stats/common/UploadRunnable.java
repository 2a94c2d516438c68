/*
 * Executor task that turns one batch of file contents into a request through
 * StatsUploader.buildRequest and sends it with NetRequest. The uploader itself is the request
 * callback, so its onResponse or onRequestFailed drives the next round.
 */
package com.elravo.sdk.stats.common;

import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.util.Logger2;
import com.elravo.sdk.util.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UploadRunnable implements Runnable {
    final StatsUploader outer;
    final List contents;

    UploadRunnable(StatsUploader uploader, List contents) {
        this.outer = uploader;
        this.contents = contents;
    }

    @Override
    public final void run() {
        NetResponse request = this.outer.buildRequest(this.contents);
        // A null request never reaches the network, so no callback will arrive. Without the direct
        // startUpload below, the session would stall and the manager's uploading flag would stay
        // set.
        if (request == null) {
            Logger2.d(this.outer.getLogTag(), "Upload request is invalidate, upload cancel");
            // Goes on with the remaining files, as after a failed upload.
            TaskExecutor.execute(4, new Runnable() {
                @Override
                public void run() {
                    outer.startUpload();
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("_stf_count", String.valueOf(this.contents.size()));
            params.put("", this.outer.config.dirName);
            this.outer.engine.getWaPerfStats().addEvent("performance", "stats_upload", params);
            // Stored under upload_file_count so reportUploadResult can read the batch size back
            // from the response.
            request.eventParams.put("upload_file_count", this.contents.size());
            NetRequest netRequest = new NetRequest();
            netRequest.request = request;
            netRequest.enqueue(this.outer);
        }
    }
}
