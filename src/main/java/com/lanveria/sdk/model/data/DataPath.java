/*
 * Resolves a dot-separated path of one to three parts against the shared data JSON.
 */
package com.lanveria.sdk.model.data;

import org.json.JSONObject;

/**
 * 数据获取：可根据交互类型从datainterface规定的接口获取相应数据
 */
public class DataPath {

	public String getUrl(String urlPath, int type) {
		String[] paths = urlPath.split("\\.");
		JSONObject datanterface = DataInteface.getInstance()
				.getDatainterface();
		JSONObject obj = null, temp = null;
		String url = null;

		// More than three parts, or a missing intermediate object, gives null.
		if (paths.length == 1) {
			url = datanterface.optString(paths[0]);
		} else if (paths.length == 2) {
			obj = datanterface.optJSONObject(paths[0]);
			if (obj != null) {
				url = obj.optString(paths[1]);
			}
		} else if (paths.length == 3) {
			temp = null;
			// The middle part is unused; type is the key, so "a.b.c" with type 6 reads
			// ["a"]["1"]["c"].
			for (int i = 0; i < paths.length; i++) {
				if (i == 0) {
					obj = datanterface.optJSONObject(paths[i]);
				} else if (i == 1) {
					if (obj != null) {
						// 类型6与类型1共用同一组数据
						if (type == 6) {
							type = 1;
						}
						temp = obj.optJSONObject(type + "");
					}
				} else {
					if (temp != null) {
						url = temp.optString(paths[i]);
					}
				}
			}

		}

		return url;
	}

}
