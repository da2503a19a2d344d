/*
 * Exposes the push service's custom permission name as Manifest.permission.unionmj.
 */
package com.lanveria.unionmj;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String unionmj = "getui.permission.GetuiService.com.lanveria.unionmj";
	}
}
