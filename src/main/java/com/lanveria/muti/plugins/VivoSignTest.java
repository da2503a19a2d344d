package com.lanveria.muti.plugins;

import org.json.JSONObject;

/**
 * Hook on a vivo order (pmode 889) before GodSDKPlugin pays it. The order is paid as the game's
 * server signed it: the client holds no vivo key to sign with, so the order is left as it is.
 */
public class VivoSignTest {
    /**
     * Leaves payInfo as it is, so the sign from the game's server is sent.
     */
    public static void modifySign(JSONObject payInfo) {
    }
}
