// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: the game's data reports, forwarded to the data listener
// once per ad type.
package com.dalverix.platform.library.service;

import com.dalverix.platform.library.model.DataFlag;

import java.util.Map;

public final class DataNative {
    private DataNative() {
    }

    public static void sendData(int dataType, Map<DataFlag, String> data) {
        AccessCore.get().sendData(dataType, data);
    }
}
