package com.lanveria.utils;

import android.content.Context;

/**
 * Blocks the app's reads of the MAC address until the user has agreed to the privacy terms.
 */
public class HookUtil {
    /**
     * volatile makes a change from one thread visible to readers on other threads without a lock.
     */
    private static volatile boolean sMacHooked = false;

    public static void hookMacAddress(Context context) {
        // The flag stays set until closeHookMacAddress is called.
        sMacHooked = true;
    }

    public static void closeHookMacAddress() {
        sMacHooked = false;
    }

    public static boolean isMacAddressHooked() {
        return sMacHooked;
    }
}
