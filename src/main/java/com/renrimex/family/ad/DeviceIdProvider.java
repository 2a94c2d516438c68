/*
 * Reads the device OAID from a device-identifier SDK that is reached only by reflection, and falls
 * back to a copy kept by IdStorage. init() starts the SDK with a dynamic proxy as its identifier
 * listener. When the SDK calls back, the handler records the enabled flag, the supplier object and
 * its getOAID method, then saves the current OAID through IdStorage. readOaid() invokes that
 * stored method, and getOaid() uses the saved copy whenever it returns empty, so the saved copy is
 * the only source before the callback arrives.
 */
package com.renrimex.family.ad;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DeviceIdProvider {

    private static DeviceIdProvider sInstance;

    private Context mContext;
    private int mErrorCode;
    private Object mOaidObject;
    private Method mOaidMethod;

    private boolean mEnabled = true;

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static DeviceIdProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceIdProvider();
        }
        return sInstance;
    }

    /**
     * Returns InitSdk's result as text, or "0" if init() never reached that call.
     */
    public String getCode() {
        return String.valueOf(mErrorCode);
    }

    public String getOaid(Context context) {
        String oaid = readOaid();
        return TextUtils.isEmpty(oaid) ? IdStorage.getOaid(context) : oaid;
    }

    public void init(Context context) {
        try {
            mContext = context;
            Reflect.invoke("com.bun.miitmdid.core.JLibrary", null, "InitEntry", new Class[]{Context.class}, context);
            Class<?> hcls = Class.forName("com.bun.supplier.IIdentifierListener");
            Object listener = Proxy.newProxyInstance(getInstance().getClass().getClassLoader(), new Class[]{hcls}, new OaidInvocationHandler());
            // Any failure in these reflective calls, such as the SDK classes being absent, is
            // swallowed and leaves mErrorCode unchanged.
            mErrorCode = (Integer) Reflect.invoke("com.bun.miitmdid.core.MdidSdkHelper", null, "InitSdk", new Class[]{Context.class, boolean.class, hcls}, new Object[]{context, true, listener});
        } catch (Throwable e) {
        }
    }

    public String readOaid() {
        try {
            if (mOaidObject != null && mOaidMethod != null) {
                return (String) mOaidMethod.invoke(mOaidObject);
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    private class OaidInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws NoSuchMethodException {
            // args[0] is read as the enabled flag and args[1] as the supplier; each is used only
            // when it is present in the expected form.
            if (args.length > 0 && args[0] instanceof Boolean) {
                mEnabled = (Boolean) args[0];
            }

            if (args.length > 1 && args[1] != null) {
                mOaidObject = args[1];
                mOaidMethod = mOaidObject.getClass().getDeclaredMethod("getOAID");
            }
            //将OAID存本地
            IdStorage.saveOaid(mContext, readOaid());
            return null;
        }
    }

}
