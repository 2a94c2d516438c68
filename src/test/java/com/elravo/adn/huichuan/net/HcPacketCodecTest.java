package com.elravo.adn.huichuan.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elravo.adn.AdnTestSupport;
import com.elravo.adn.huichuan.data.AdRequest;
import com.elravo.adn.huichuan.data.AdResponse;
import com.elravo.adn.huichuan.utils.JsonUtils;
import com.elravo.api.GlobalConfig;
import com.elravo.api.IEncryptHelper;
import com.elravo.sdk.business.engine.AdEngineBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The Huichuan wire format: the JSON binding of requests and responses and the 16-byte packet header. */
@RunWith(RobolectricTestRunner.class)
public class HcPacketCodecTest {
    @BeforeClass
    public static void servers() throws Exception {
        AdnTestSupport.servers();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resets the global config so later tests do not inherit the pass-through encrypt helper.
     */
    @After
    public void tearDown() {
        AdEngineBase.initGlobalConfig(app, new GlobalConfig(null, null));
    }

    @Test
    public void requestJsonAndHeaderNameTheEncryptionAndTheBodyLength() throws Exception {
        AdRequest request = new AdRequest();
        request.posInfos = new ArrayList<>();
        AdRequest.AdPosInfo pos = new AdRequest.AdPosInfo();
        pos.slotId = "1000315";
        request.posInfos.add(pos);
        JSONObject json = new JSONObject(JsonUtils.toJson(request));
        assertEquals("1000315", json.getJSONArray("ad_pos_info").getJSONObject(0).getString("slot_id"));

        byte[] body = new byte[300];
        // Reset first, so this header is built without any encrypt helper.
        AdEngineBase.initGlobalConfig(app, new GlobalConfig(null, null));
        assertArrayEquals(new byte[]{0, 2, 1, 1, 0, 1, 0, 0, 1, 44, 0, 0, 0, 0, 0, 0}, HcPacketCodec.buildHeader(body));
        // An identity encrypt helper is enough to change the header's first byte from 0 to 4.
        AdEngineBase.initGlobalConfig(app, new GlobalConfig(new IEncryptHelper() {
            @Override
            public byte[] encryptByExternalKey(byte[] data) {
                return data;
            }
        }, null));
        assertEquals(4, HcPacketCodec.buildHeader(body)[0]);
    }

    @Test
    public void responseBodyAfterTheHeaderBindsBothSlotLists() throws Exception {
        // The same slot_ad list must be bound into both slotResponses and slotAdList.
        String json = "{\"slot_ad\":[{\"slot_id\":\"s1\",\"ad\":[{\"ad_id\":\"a1\",\"ad_source_type\":2,"
                + "\"ad_content\":{\"title\":\"T\",\"width\":\"640\"},\"vurl\":[\"http://127.0.0.1/v\"]}]}]}";
        byte[] utf8 = json.getBytes(StandardCharsets.UTF_8);
        // The 16 leading bytes stand for the header and are skipped by decodeBody.
        byte[] packet = new byte[16 + utf8.length];
        System.arraycopy(utf8, 0, packet, 16, utf8.length);
        AdResponse response = JsonUtils.fromJson(HcPacketCodec.decodeBody(packet), AdResponse.class);
        assertEquals("a1", response.slotResponses.get(0).ads.get(0).adId);
        assertEquals(2, response.slotAdList.get(0).ads.get(0).sourceType);
        assertEquals("640", response.slotAdList.get(0).ads.get(0).content.width);
        assertEquals("http://127.0.0.1/v", response.slotAdList.get(0).ads.get(0).vurls.get(0));

        // A header with no body decodes to null, as does a body larger than 64 KiB.
        assertNull(HcPacketCodec.decodeBody(new byte[16]));
        assertNull(HcPacketCodec.decodeBody(new byte[16 + 64 * 1024 + 1]));
    }
}
