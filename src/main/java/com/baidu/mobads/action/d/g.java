/*
 * Requests the OAID through MdidSdkHelper and forwards it to a g.a_2 listener. a(Context) starts
 * the SDK with this object as its listener and logs the return code. The SDK then calls OnSupport,
 * which reads the OAID, shuts the supplier down and passes the id and the support flag on.
 */
package com.baidu.mobads.action.d;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class g implements IIdentifierListener {

    private a_2 a;

    public g(a_2 callback) {
        this.a = callback;
    }

    public void a(Context context) {
        int result = b(context);
        // Each branch only logs the code with a message; none changes state or retries.
        if (result == 1008612) {
            f.a("不支持的设备, return value: " + result);
        } else if (result == 1008613) {
            f.a("加载配置文件出错, return value: " + result);
        } else if (result == 1008611) {
            f.a("不支持的设备厂商, return value: " + result);
        } else if (result == 1008614) {
            f.a("获取接口是异步的，结果会在回调中返回，回调执行的回调" + "可能在工作线程, return value: " + result);
        } else if (result == 1008615) {
            f.a("反射调用出错, return value: " + result);
        } else {
            f.a("return value: " + result);
        }
    }

    private int b(Context context) {
        int errCode = MdidSdkHelper.InitSdk(context, true, this);
        return errCode;
    }


    /**
     * 接口回调返回支持情况
     *
     * @param isSupport , 当前手机是否支持
     * @param supplier  , 设备方的oaid/vaid/aaid接口实现
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null supplier returns without calling the listener, so the caller then receives
        // nothing.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        // The OAID is read before shutDown releases the supplier.
        supplier.shutDown();
        if (a != null) {
            a.a(oaid, isSupport);
        }
    }

    public interface a_2 {
        void a(String oaid, boolean isSupport);
    }
}
