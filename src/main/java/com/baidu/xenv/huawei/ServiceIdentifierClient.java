/*
 * Holds the context, connection and bound service that HuaweiIdProvider fills in, and caches the
 * first non-empty open ID read from the service.
 */
package com.baidu.xenv.huawei;

import android.content.Context;
import android.content.ServiceConnection;
import android.text.TextUtils;

import com.baidu.xenv.vendor.IdCallback;

public final class ServiceIdentifierClient {
   Context context = null;
   ServiceConnection connection;
   IOpenDeviceIdentifierService service;
   private String cachedId;
   private IdCallback callback;

   public ServiceIdentifierClient(Context context, IdCallback callback) {
      this.context = context;
      this.callback = callback;
   }

   public final String getId() {
      try {
         // The service is queried only while the cache is empty, so a null or "" result is retried
         // on later calls. With no service bound, the cached value, possibly null, is returned.
         if(TextUtils.isEmpty(this.cachedId)) {
            if(this.service != null) {
               this.cachedId = this.service.getOpenId();
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return this.cachedId;
   }
}
