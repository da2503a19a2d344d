/*
 * Defines a minimal two-outcome callback, failure or success, with no data passed.
 */
package com.lanveria.entity.common;

public interface ICallback {
    void onFail();
    void onSuccess();
}
