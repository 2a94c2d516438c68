package com.uc;

import com.oz.sdk.http.HttpRequest;

/**
 * GET of the channel list. The fields are the query: the token, the app, the device (dn, imei,
 * oaid), the platform (fr), the network type (nt) and the app version (ve).
 */
public class ChannelRequest extends HttpRequest {
    private String access_token;
    private String app;
    private String dn;
    private String fr;
    private String imei;
    private String nt;
    private String oaid;
    private String ve;

    @Override
    public String getPath() {
        // NewsRequest overrides only this path and inherits every query field and setter below.
        return "/news/channels";
    }

    /**
     * Each field stays null until its setter is called.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public void setFr(String fr) {
        this.fr = fr;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNt(String nt) {
        this.nt = nt;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setVe(String ve) {
        this.ve = ve;
    }
}
