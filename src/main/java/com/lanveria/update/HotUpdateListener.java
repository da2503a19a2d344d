/*
 * Progress and result callbacks for hot updates, invoked on the main thread.
 */
package com.lanveria.update;

public interface HotUpdateListener {
    void singleHotUpdating(long num);
    void singleHotUpdateSuccess(long num);
    void singleHotUpdateFail();
    void hotUpdateSuccess();
    void hotUpdateFail();
}
