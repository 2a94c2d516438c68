package com.baidu.xenv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.baidu.xenv.crypto.CryptoManager;
import com.baidu.xenv.device.DeviceIdHelper;
import com.baidu.xenv.huawei.IOpenDeviceIdentifierService;
import com.baidu.xenv.vendor.VendorIdentifierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    @Test
    public void androidIdIsComputedOnceAndReadBackTheSame() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The first read stores the value.
        assertEquals("9774d56d682e549c", DeviceIdHelper.getAndroidId(app));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // Later reads return the stored value even after the setting changes.
        assertEquals("9774d56d682e549c", DeviceIdHelper.getAndroidId(app));
    }

    @Test
    public void huaweiPhoneGivesTheOpenIdOfItsIdService() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the manager take the Huawei path.
        ShadowBuild.setManufacturer("HUAWEI");
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("");
        // The intent must match the one the manager binds with, or the bind finds no service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("ids", "OpenIdService"), new IOpenDeviceIdentifierService.Stub() {
                    @Override
                    public android.os.IBinder asBinder() {
                        return this;
                    }

                    @Override
                    public boolean isTrackingLimited() {
                        return false;
                    }

                    @Override
                    public String getOpenId() {
                        return "f1e2d3c4-open-id";
                    }
                });

        VendorIdentifierManager.getInstance().init(app, null);
        // The service connects on the main looper, so the id stays null until the looper runs.
        assertNull(VendorIdentifierManager.getInstance().getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("f1e2d3c4-open-id", VendorIdentifierManager.getInstance().getId());
    }

    @Test
    public void cryptoRoundTripsAndRejectsTamperedOrUnusableInput() {
        CryptoManager crypto = CryptoManager.getInstance();
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] data = "device id payload".getBytes(StandardCharsets.UTF_8);

        byte[] sealed = crypto.encrypt(data, key);
        // Encrypting and then decrypting with the same key gives back the input.
        assertArrayEquals(data, crypto.decrypt(sealed, key));
        // Flipping one bit of the last byte must make decrypt return null rather than altered
        // bytes.
        sealed[sealed.length - 1] ^= 1;
        assertNull(crypto.decrypt(sealed, key));
        // no Java cipher takes a 3-byte AES key and no native library is here
        assertNull(crypto.encrypt(data, new byte[3]));

        // The fallback pair also round-trips with the same key.
        assertArrayEquals(data, crypto.decryptFallback(crypto.encryptFallback(data, key), key));
    }
}
