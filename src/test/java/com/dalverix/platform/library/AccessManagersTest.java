/*
 * Checks two library rules without loading any config. AccessDataMgr passes a SendData report only
 * to ad types that have a registered listener and fills NotifyData from the flag map.
 * AccessChannelMgr.EndChannelAuth decides which reason text is sent. Results are read from
 * CoreEvents payloads and from Robolectric's ShadowLog, and AccessDataMgr is reset before each
 * test so earlier listeners do not remain.
 */
package com.dalverix.platform.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataFlag;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.notify.jni.NotifyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The library's own rules: AccessDataMgr's routing of core reports and AccessChannelMgr's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessManagersTest {

    @Before
    public void freshDataMgr() throws ReflectiveOperationException {
        CoreEvents.resetDataMgr();
    }

    @Test
    public void reportsReachRegisteredTypesOnlyAndEachListenerOnce() throws Exception {
        CoreEvents access = new CoreEvents();
        AccessDataMgr.dataInstance().Register(AdType.Access, access);
        // The same listener is registered twice. If each report were delivered twice, the second
        // await would return the LevelUp report again and the next assertion would fail.
        AccessDataMgr.dataInstance().Register(AdType.Access, access);

        AccessDataMgr.dataInstance().SendData(DataType.LevelUp, Map.of(DataFlag.ROLE_LEVEL, "12"));
        AccessDataMgr.dataInstance().SendData(DataType.CUSTOMER_ACTION, Map.of(DataFlag.EXTEND_ACTION, "next"));

        // The two reports arrive in the order they were sent.
        assertEquals("12", ((NotifyData) access.await("ReportData")).getRoleLevel());
        assertEquals("next", ((NotifyData) access.await("ReportData")).getExtendAction());
        // The other eight ad types have no listener: each report is only logged for them.
        long unsupported = ShadowLog.getLogsForTag("Access-Core-Java").stream()
                .filter(log -> log.msg.equals("Ad Type not support")).count();
        // Two reports times eight ad types without a listener gives 16 log lines.
        assertEquals(16, unsupported);
    }

    @Test
    public void reportFieldsComeFromFlagOrdinalsAndGameData() throws Exception {
        CoreEvents af = new CoreEvents();
        // A listener on AF alone still receives the report.
        AccessDataMgr.dataInstance().Register(AdType.AF, af);
        Map<DataFlag, String> data = new EnumMap<>(DataFlag.class);
        data.put(DataFlag.ROLE_ID, "r7");
        data.put(DataFlag.ROLE_NAME, "剑客");
        data.put(DataFlag.SERVER_ID, "s1");
        data.put(DataFlag.ZONE_NAME, "一区");
        data.put(DataFlag.PARTYNAME, "青龙帮");
        data.put(DataFlag.VIP, "3");
        // An empty balance is passed through as an empty string.
        data.put(DataFlag.BALANCE, "");
        data.put(DataFlag.CLASSFIELD, "true");
        // The item, price, user and order fields are taken from this JSON. It has no currency, so
        // the currency comes out as an empty string.
        data.put(DataFlag.EXTRA, "{\"goodsId\":\"goods_60\",\"price\":600,\"userId\":\"123456789\",\"orderId\":\"o1\"}");

        AccessDataMgr.dataInstance().SendData(DataType.CreateRole, data);

        NotifyData n = (NotifyData) af.await("ReportData");
        assertEquals(DataType.CreateRole, n.getAction());
        assertTrue(n.isBaseEvent() && n.isResult());
        // Each role field is copied unchanged from its flag.
        assertEquals(Arrays.asList("r7", "剑客", "s1", "一区", "青龙帮", "3", ""),
                Arrays.asList(n.getRoleId(), n.getRoleName(), n.getServerId(), n.getZoneName(), n.getPartName(),
                        n.getVip(), n.getBalance()));
        assertEquals(Arrays.asList("goods_60", "600", "123456789", "o1", ""),
                Arrays.asList(n.getItemId(), n.getPrice(), n.getUserId(), n.getOrderId(), n.getCurrency()));
    }

    @Test
    public void channelAuthEndSendsOkWhenNoReasonIsGiven() {
        // Both a null reason and an empty one are sent as OK.
        AccessChannelMgr.channelInstance().EndChannelAuth(true, null);
        AccessChannelMgr.channelInstance().EndChannelAuth(true, "");
        // A non-empty reason is sent as given, together with the result.
        AccessChannelMgr.channelInstance().EndChannelAuth(false, "denied");

        // Only the ChannelAuthEnd lines the core logged are kept, in the order they were sent.
        List<String> sent = ShadowLog.getLogsForTag("AccessCore").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("ChannelAuthEnd")).collect(Collectors.toList());
        assertEquals(Arrays.asList("ChannelAuthEnd true OK", "ChannelAuthEnd true OK", "ChannelAuthEnd false denied"), sent);
    }
}
