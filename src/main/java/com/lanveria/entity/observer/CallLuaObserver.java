/*
 * Contract for queued work that CallLuaObservable runs once on notification.
 */
package com.lanveria.entity.observer;

public interface CallLuaObserver {

	public void callLua();
}
