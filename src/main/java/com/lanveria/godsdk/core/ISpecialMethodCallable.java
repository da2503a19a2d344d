package com.lanveria.godsdk.core;

import com.lanveria.godsdk.callback.SpecialMethodListener;

import java.util.Map;

/**
 * A facade whose plugins offer special methods: public methods of the form
 * (Map, SpecialMethodListener) on the plugin's own class, called by name.
 */
public interface ISpecialMethodCallable {
    /**
     * Calls the method on the plugin of the given tag (login tag, pmode, channel...).
     */
    Object callSpecialMethod(String tag, String methodName, Map params, SpecialMethodListener listener);

    /**
     * Calls the method on the default plugin.
     */
    Object callSpecialMethod(String methodName, Map params, SpecialMethodListener listener);

    /**
     * Whether the default plugin has a public method of this name taking (Map,
     * SpecialMethodListener).
     */
    boolean isSupportMethod(String methodName);

    /**
     * The same check on the plugin of the given tag.
     */
    boolean isSupportMethod(String tag, String methodName);
}
