/*
 * Hands key/result pairs to the script side through the game handler's message queue, and ends the
 * process after a plugin's kill hook runs.
 */
package com.lanveria.entity.core;

import com.lanveria.application.GameActivity;
import com.lanveria.constant.Constant;
import com.lanveria.muti.plugins.GodSDKPlugin;
import com.lanveria.plugin.PluginManager;

public class HandMachine {
	public static final String KExit = "Exit";
	public void callLua(final String key,final String result) {
		GameActivity.getHandler().postMessage(new Runnable() {
			@Override
			public void run() {
				GameActivity.getHandler().luaCallEvent(key, result);
			}
		});
	}

	public void exit() {
		// The plugin registered under this id must be a GodSDKPlugin, because its kill hook runs
		// before termination.
		GodSDKPlugin plugin = (GodSDKPlugin)PluginManager.getInstance().getPluginById(Constant.GODSDK_PLUGIN_ID);
		plugin.UmengOnKillProgress();
		GameActivity.terminateProcess();
	}
}
