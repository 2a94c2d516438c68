package com.uc;

/**
 * GET of the next news of one channel: the channel request's query plus the channel id. The server
 * answers each call with the channel's next page.
 */
public class NewsRequest extends ChannelRequest {
    /**
     * This is set once here with no setter, so one request serves one channel.
     */
    private String channel;

    public NewsRequest(String channel) {
        this.channel = channel;
    }

    @Override
    public String getPath() {
        return "/news/articles";
    }
}
