package com.lanveria.godsdk.callback;

import java.util.Map;

/**
 * Result of a special method, a plugin method of the form (Map, SpecialMethodListener).
 */
public interface SpecialMethodListener {
    /**
     * The Map holds the plugin's own result; its keys depend on the plugin.
     */
    void onCallSuccess(CallbackStatus status, Map result);

    void onCallFailed(CallbackStatus status, Map result);
}
