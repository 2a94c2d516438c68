package com.uc;

import com.oz.sdk.http.HttpResponse;
import com.uc.model.ChannelInfo;

import java.util.List;

/**
 * Status 0 is success, -1 an invalid token.
 */
public class ChannelResponse extends HttpResponse {
    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Check the status before using data; data and its channel list are null when they were not
     * set.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<ChannelInfo> channel;

        public List<ChannelInfo> getChannel() {
            return channel;
        }

        public void setChannel(List<ChannelInfo> channel) {
            this.channel = channel;
        }
    }
}
