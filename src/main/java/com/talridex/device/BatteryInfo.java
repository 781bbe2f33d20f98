/*
 * Holds static battery state shared across the process. Level and external power are read and
 * written through accessors, while chargeState is a public field written directly. Each native
 * callback takes a notify id together with the value that changed. Nothing here makes the fields
 * volatile or synchronized.
 */
package com.talridex.device;

/**
 * 电池状态，由 CustomBroadcastReceiver 更新。
 * 通知 id 由引擎登记（0 表示没有登记）；三个回调交给引擎（native）处理。
 */
public final class BatteryInfo {
    /** 1 充满，2 充电中，0 未充电 */
    public static int chargeState;

    private static int level;
    /** 是否接了外部电源 */
    private static boolean external;

    private static int lowBatteryNotify;
    private static int chargeLevelChangedNotify;
    private static int chargeStateChangedNotify;

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        BatteryInfo.level = level;
    }

    public static boolean isExternal() {
        return external;
    }

    public static void setExternal(boolean external) {
        BatteryInfo.external = external;
    }

    public static int getLowBatteryNotify() {
        return lowBatteryNotify;
    }

    public static int getChargeLevelChangedNotify() {
        return chargeLevelChangedNotify;
    }

    public static int getChargeStateChangedNotify() {
        return chargeStateChangedNotify;
    }

    /**
     * Implemented in the engine's native library; calling before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void lowBatteryCallback(int notify, int level);

    public static native void chargeLevelChangedCallback(int notify, int level);

    public static native void chargeStateChangedCallback(int notify, int chargeState);
}
