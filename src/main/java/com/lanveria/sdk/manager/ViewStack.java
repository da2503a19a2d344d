package com.lanveria.sdk.manager;

/**
 * 泛型接口化，模仿栈机制
 * 
 * 
 * @param <LanveriaViewDialog>
 */
public interface ViewStack<LanveriaViewDialog> {
	/**
	 * The methods name the concrete LanveriaViewDialog class in full, so the type argument given by
	 * implementers does not change their signatures.
	 */
	public int length();

	public void clear();

	public com.lanveria.sdk.view.LanveriaViewDialog getTop();

	public boolean isEmpty();

	public com.lanveria.sdk.view.LanveriaViewDialog pop();

	public boolean push(com.lanveria.sdk.view.LanveriaViewDialog msg);
}
