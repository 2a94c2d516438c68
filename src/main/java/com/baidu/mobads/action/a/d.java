package com.baidu.mobads.action.a;

/**
 * Function: http请求回调. <br/>
 */
public interface d {
    /**
     * This overload is for failures. The other carries the status, body and error text.
     */
    void a(Throwable e);

    void a(b response);
}
