/*
 * Singleton queue of pending script callbacks: register adds an observer once, and notifyObservers
 * runs the queued observers in insertion order, removing each one.
 */
package com.lanveria.entity.observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class CallLuaObservable {

	private static CallLuaObservable instance;

	private List<CallLuaObserver> mObservers = new ArrayList<CallLuaObserver>();
	
	private CallLuaObservable() {
	}

	public static CallLuaObservable getInstance() {
		if (instance == null) {
			instance = new CallLuaObservable();
		}
		return instance;
	}

	public synchronized void notifyObservers() {
		Iterator<CallLuaObserver> iterator = mObservers.iterator();
		while (iterator.hasNext()) {
			CallLuaObserver observer = iterator.next();
			observer.callLua();
			// Removing through the iterator avoids ConcurrentModificationException and empties the
			// queue, so each registration fires once.
			iterator.remove();
		}
	}

	public void register(CallLuaObserver observer) {
		Objects.requireNonNull(observer, "observer == null");
		synchronized (this) {
			// Duplicates are judged by equals, so registering an equal observer again before
			// notification does nothing.
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}
}
