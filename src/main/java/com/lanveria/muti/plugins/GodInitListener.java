/*
 * Callback pair reporting whether an initialization succeeded or failed.
 */
package com.lanveria.muti.plugins;

public interface GodInitListener {
	 public void initSuccess();
	 public void initFailed();
}
