// Stand-in for the native core (the .so behind com.dalverix.platform.library, which is not
// available), written for this project: the core's self-test and device-info dump.
package com.dalverix.platform.library.service;

public final class NetworkNative {
    private NetworkNative() {
    }

    /** "OK" once access.config is read, else "NOT_START_SYSTEM" (ReturnCode names). */
    public static String test() {
        return AccessCore.get().test();
    }

    public static void deviceInfo() {
        AccessCore.get().deviceInfo();
    }
}
