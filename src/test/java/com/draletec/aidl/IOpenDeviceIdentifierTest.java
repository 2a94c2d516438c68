package com.draletec.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IOpenDeviceIdentifierTest {

    @Test
    public void proxyReadsTheOaidAndTrackingFlagThroughTheBinder() throws Exception {
        IOpenDeviceIdentifier.Stub service = new IOpenDeviceIdentifier.Stub() {
            @Override
            public android.os.IBinder asBinder() {
                return this;
            }

            @Override
            public String getOaid() {
                return "0a1d-oaid";
            }

            @Override
            public boolean isTrackLimited() {
                return true;
            }
        };
        IOpenDeviceIdentifier proxy = IOpenDeviceIdentifier.Stub.asInterface(service);

        assertEquals("0a1d-oaid", proxy.getOaid());
        assertTrue(proxy.isTrackLimited());
    }
}
