/*
 * Chooses one vendor identifier provider from Build.MANUFACTURER and forwards init and getId to
 * it. The initialized flag is set before the provider is chosen, so later init calls return
 * immediately even if the provider's own init threw. A manufacturer mapped to UNSUPPORT or to no
 * case leaves provider null, and getId then returns null.
 */
package com.baidu.xenv.vendor;

import android.content.Context;
import android.os.Build;

import com.baidu.xenv.huawei.HuaweiIdProvider;
import com.baidu.xenv.oppo.OppoIdProvider;
import com.baidu.xenv.system.rom.Manufacturer;
import com.baidu.xenv.vivo.VivoIdProvider;
import com.baidu.xenv.xiaomi.XiaomiIdProvider;

public class VendorIdentifierManager implements IdentifierProvider {
   private static VendorIdentifierManager instance = null;
   private IdentifierProvider provider = null;
   private boolean initialized = false;

   private VendorIdentifierManager() {
   }

   /**
    * Double-checked locking: the lock is taken only while instance is still null.
    */
   public static VendorIdentifierManager getInstance() {
      if(instance == null) {
         synchronized(VendorIdentifierManager.class) {
            if(instance == null) {
               instance = new VendorIdentifierManager();
            }
         }
      }

      return instance;
   }

   @Override
   public final void init(Context context, IdCallback callback) {
      try {
         if (this.initialized) {
            return;
         }

         // Set before provider setup so a failing provider is not retried by later init calls.
         this.initialized = true;
         IdentifierProvider selected = null;
         IdentifierProvider candidate;
         switch (Manufacturer.fromName(Build.MANUFACTURER)) {
            case VIVO:
               candidate = new VivoIdProvider();

               selected = candidate;
               break;
            case OPPO:
               candidate = new OppoIdProvider();

               selected = candidate;
               break;
            case XIAOMI:
               candidate = new XiaomiIdProvider();

               selected = candidate;
               break;
            case HUA_WEI:
               candidate = new HuaweiIdProvider();

               selected = candidate;
               break;
            case UNSUPPORT:
               selected = null;
         }

         this.provider = selected;
         if (this.provider != null) {
            this.provider.init(context, callback);
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   @Override
   public final String getId() {
      // Exceptions from the provider are printed and reported as null, the same result as having
      // no provider.
      String id = null;
      if(this.provider != null) {
         try {
            id = this.provider.getId();
         } catch (Throwable e) {
            e.printStackTrace();
            id = null;
         }
      }

      return id;
   }
}
