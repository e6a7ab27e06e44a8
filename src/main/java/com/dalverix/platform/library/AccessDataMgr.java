/*
 * Sends game data to DataNative and fans data coming back from the native side out to Java
 * listeners grouped by AdType. The constructor registers cppDataNotify with ConfigNative. Each
 * callback looks up the listeners for its type, builds a NotifyData from the string map for each
 * listener and calls ReportData.
 */
package com.dalverix.platform.library;

import android.util.Log;

import com.dalverix.platform.library.model.AdType;
import com.dalverix.platform.library.model.DataFlag;
import com.dalverix.platform.library.model.DataType;
import com.dalverix.platform.library.model.notify.CoreDataNotify;
import com.dalverix.platform.library.model.notify.jni.CppDataNotify;
import com.dalverix.platform.library.model.notify.jni.NotifyData;
import com.dalverix.platform.library.service.ConfigNative;
import com.dalverix.platform.library.service.DataNative;
import com.dalverix.platform.library.service.NetworkNative;
import com.dalverix.platform.library.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessDataMgr extends BaseManager {
    private static AccessDataMgr instance;

    private AccessDataMgr() {
        // Instance field initializers run before this body, so cppDataNotify and notifyMap already
        // exist when the callback is registered, even though they are declared further down.
        ConfigNative.registerData(cppDataNotify);
    }

    public static AccessDataMgr dataInstance() {
        if (instance == null) {
            instance = new AccessDataMgr();
        }
        return instance;
    }

    /**
     * Keyed by AdType; each list holds distinct listeners in the order they were registered.
     */
    private Map<AdType, List<CoreDataNotify>> notifyMap = new HashMap<AdType, List<CoreDataNotify>>();
    /**
     * A type with no entry, or with a null list, only logs a message and reports nothing.
     */
    private CppDataNotify cppDataNotify = (type, map) -> {
        if (notifyMap.containsKey(type)) {
            List<CoreDataNotify> list = notifyMap.get(type);
            if (list != null) {
                for (CoreDataNotify coreDataNotify : list) {
                    // Built inside the loop, so each listener gets its own NotifyData object.
                    NotifyData notifyData = createNotifyData(map);
                    Log.i("Access cppDataNotify", notifyData.getExtendAction());
                    coreDataNotify.ReportData(notifyData);
                }
            }else{
                Log.i("Access-Core-Java", "Core Data Notify Empty");
            }
        } else {
            Log.i("Access-Core-Java", "Ad Type not support");
        }
    };

    public String Test() {
        return NetworkNative.test();
    }

    public void DeviceInfo() {
        NetworkNative.deviceInfo();
    }

    /**
     * The native call receives the type's getType value rather than its ordinal, along with the
     * map after MapUtil.filterEmpty.
     */
    public void SendData(DataType dataType, Map<DataFlag, String> data) {
        DataNative.sendData(dataType.getType(), MapUtil.filterEmpty(data));
    }

    public void Register(AdType adType, CoreDataNotify coreDataNotify)
    {
        Log.i("AccessDataMgr Register", adType.toString());
        // The first listener for a type creates the list. Later listeners are appended unless an
        // equal listener is already present, so registering the same object twice for one type has
        // no effect.
        if (!notifyMap.containsKey(adType)) {
            List<CoreDataNotify> list = new ArrayList<CoreDataNotify>();
            list.add(coreDataNotify);
            notifyMap.put(adType, list);
        } else {
            List<CoreDataNotify> list = notifyMap.get(adType);
            if (list == null) {
                list = new ArrayList<CoreDataNotify>();
                notifyMap.put(adType, list);
            }
            if (!list.contains(coreDataNotify)) {
                list.add(coreDataNotify);
            }
        }
    }

    /**
     * Apart from ACTION, each key is the DataFlag ordinal written as a decimal string, so
     * reordering DataFlag constants changes which key each field reads.
     */
    private NotifyData createNotifyData(Map<String, String> data) {
        NotifyData notifyData = new NotifyData();
        notifyData.setAction(valueKey(data, "ACTION"));
        notifyData.setExtendAction(valueKey(data, DataFlag.EXTEND_ACTION.ordinal() + ""));
        notifyData.setServerName(valueKey(data, DataFlag.SERVER_NAME.ordinal() + ""));
        notifyData.setServerId(valueKey(data, DataFlag.SERVER_ID.ordinal() + ""));
        notifyData.setZoneName(valueKey(data, DataFlag.ZONE_NAME.ordinal() + ""));
        notifyData.setZoneId(valueKey(data, DataFlag.ZONE_ID.ordinal() + ""));
        notifyData.setRoleName(valueKey(data, DataFlag.ROLE_NAME.ordinal() + ""));
        notifyData.setRoleId(valueKey(data, DataFlag.ROLE_ID.ordinal() + ""));
        notifyData.setRoleLevel(valueKey(data, DataFlag.ROLE_LEVEL.ordinal() + ""));
        notifyData.setVip(valueKey(data, DataFlag.VIP.ordinal() + ""));
        notifyData.setBalance(valueKey(data, DataFlag.BALANCE.ordinal() + ""));
        notifyData.setPartName(valueKey(data, DataFlag.PARTYNAME.ordinal() + ""));
        notifyData.setGameData(valueKey(data, DataFlag.EXTRA.ordinal() + ""));
        notifyData.setResult(valueKey(data, DataFlag.CLASSFIELD.ordinal() + ""));

        // The item and order fields come from the map returned by notifyData.getGameData(), not
        // from data itself.
        notifyData.setItemId(valueKey(notifyData.getGameData(), "goodsId"));
        notifyData.setItemName(valueKey(notifyData.getGameData(), "goodsName"));
        notifyData.setOrderId(valueKey(notifyData.getGameData(), "orderId"));
        notifyData.setCurrency(valueKey(notifyData.getGameData(), "currency"));
        notifyData.setPrice(valueKey(notifyData.getGameData(), "price"));
        notifyData.setUserId(valueKey(notifyData.getGameData(), "userId"));
        notifyData.setAdChannel(valueKey(notifyData.getGameData(), "adChannel"));
        return notifyData;
    }

    /**
     * Returns "" for an absent key, but a key that is present with a null value returns null. For
     * example, {"ACTION":"buy"} gives "buy" for ACTION and "" for every other field.
     */
    private String valueKey(Map<String, String> data, String key) {
        if (data.containsKey(key)) {
            return data.get(key);
        }
        return "";
    }
}
