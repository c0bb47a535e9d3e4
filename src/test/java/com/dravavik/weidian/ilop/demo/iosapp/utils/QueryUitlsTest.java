/*
 * Drives QueryUitls and MessCentAModel against a freshly seeded, signed-in cloud, and checks both
 * the callback answers and the pushes the cloud sends afterwards. Each test starts a call, then
 * polls with await until a lambda has stored a result or a push has arrived, and parses the pushes
 * with SubscribeParsingUtils. It covers a property written and read back, writes refused for two
 * devices, a status push, and a share offer accepted once and refused a second time.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import static com.dravavik.weidian.ilop.demo.iosapp.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravavik.weidian.ilop.demo.iosapp.TestSupport;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DevicePropertiesBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.DeviceStatueBean;
import com.dravavik.weidian.ilop.demo.iosapp.bean.ShareNewBean;
import com.dravavik.weidian.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import iotcloud.IoTCloud;

@RunWith(RobolectricTestRunner.class)
public class QueryUitlsTest {

    /**
     * Pushes seen since setUp; each entry holds the topic first and the payload second.
     */
    private List<String[]> pushes;

    @Before
    public void setUp() {
        TestSupport.freshCloudSignedIn();
        pushes = TestSupport.capturePushes();
    }

    @Test
    public void aSetPropertyIsReadBackAndPushedAsLongAndStruct() throws Exception {
        // One-element arrays let the callback store a result that the test thread can read after
        // await.
        Integer[] code = {null};
        QueryUitls.setProperties("iot-i9z-0001", Collections.singletonMap("CircuitBreakerReclosingState", 0), (back, c) -> code[0] = c);
        // Both the answer and the push must be in before the push is read.
        await(() -> code[0] != null && !pushes.isEmpty());
        assertEquals(0, (int) code[0]);
        assertEquals("/thing/properties", pushes.get(0)[0]);
        List<DevicePropertiesBean> beans = SubscribeParsingUtils.getDevicePropertiesBean(pushes.get(0)[1]);
        assertEquals("CircuitBreakerReclosingState", beans.get(0).getName());
        // The Integer 0 that was written comes back in the push as the Long 0L.
        assertEquals(0L, beans.get(0).getValue());
        assertEquals("a14RgBqVG2p", beans.get(0).getProductKey());

        JSONObject[] props = {null};
        QueryUitls.getProperties("iot-i9z-0001", (back, c) -> props[0] = back);
        await(() -> props[0] != null);
        assertEquals(0, props[0].getJSONObject("CircuitBreakerReclosingState").getInt("value"));
        // a struct property comes back as the whole item, its "value" holding the struct
        QueryUitls.setProperties("iot-i9z-0001", Collections.singletonMap("si", new JSONObject().put("bs", 50)));
        await(() -> pushes.size() == 2);
        Object si = SubscribeParsingUtils.getDevicePropertiesBean(pushes.get(1)[1]).get(0).getValue();
        assertEquals(50, ((JSONObject) si).getJSONObject("value").getInt("bs"));
    }

    @Test
    public void offlineOrUnboundDevicesRefuseWritesWithTheirCode() {
        List<Integer> codes = new ArrayList<>();
        // Two devices are each refused with their own code; only the set of codes is checked, not
        // which device gave which.
        QueryUitls.setProperties("iot-k1-0001", Collections.singletonMap("bs", 1), (back, c) -> codes.add(c));
        QueryUitls.setProperties("iot-k1-0002", Collections.singletonMap("bs", 1), (back, c) -> codes.add(c));
        await(() -> codes.size() == 2);
        assertTrue(codes.contains(9201));
        assertTrue(codes.contains(6205));
    }

    @Test
    public void aStatusChangeIsPushedAndParsed() throws Exception {
        IoTCloud.get().setDeviceStatus("iot-sx-0001", 3);
        await(() -> !pushes.isEmpty());
        assertEquals("/thing/status", pushes.get(0)[0]);
        DeviceStatueBean statue = SubscribeParsingUtils.getDeviceStatue(pushes.get(0)[1]);
        assertEquals("iot-sx-0001", statue.getIotId());
        assertEquals(3, statue.getValue());
    }

    @Test
    public void acceptingAShareBindsTheDeviceAndClosesTheOffer() {
        List<List<ShareNewBean>> pages = new ArrayList<>();
        int[] total = {-1};
        // The callback's second argument is read here as the total number of offers, which is 2.
        new MessCentAModel().updata(1, 20, (back, code) -> {
            pages.add(back);
            total[0] = code;
        });
        await(() -> !pages.isEmpty());
        assertEquals(2, total[0]);
        ShareNewBean open = pages.get(0).get(0);
        assertEquals(-1, open.getStatus());
        assertEquals("李工", open.getInitiatorAlias());

        String[] names = {null};
        // Accepting with 1 answers code 0 and the name of the bound device, joined here as
        // code:name.
        QueryUitls.answerShareForNames(open.getRecordId(), 1, (back, code) -> names[0] = code + ":" + back);
        await(() -> names[0] != null);
        assertEquals("0:WD-K1-0002", names[0]);
        Integer[] again = {null};
        // Answering the same record again, this time with 0, must fail with a non-zero code, and
        // the device stays bound.
        QueryUitls.answerShare(open.getRecordId(), 0, (back, code) -> again[0] = code);
        await(() -> again[0] != null);
        assertTrue("a closed offer can't be answered again", again[0] != 0);
        assertTrue(IoTCloud.get().binding("iot-k1-0002") != null);
    }
}
