/*
 * Reads the plugin configuration XML with an Android pull parser into a list of Plugin records.
 * Each Plugin element's known attributes become the record's fields, and the text of each child of
 * its Params element becomes a key/value entry. Two flags track whether the cursor is inside a
 * Plugin and inside its Params. A record is added to the list only at its closing Plugin tag.
 */
package com.lanveria.godsdk.core;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GodSDKConfigParser {

	private static final String MARK_PLUGIN = "Plugin";
	private static final String MARK_PARAMS = "Params";

	public static List<Plugin> parse(InputStream inputStream, String encoding)
			throws XmlPullParserException, IOException, Exception {
		List<Plugin> pluginList = null;
		Plugin plugin = null;
		Map<String, String> params = null;
		boolean isInPlugin = false;
		boolean isInPluginParams = false;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, encoding);
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			if (eventType == XmlPullParser.START_DOCUMENT) {
				// START_DOCUMENT is the first event, so the list exists before any tag is handled.
				pluginList = new ArrayList<GodSDKConfigParser.Plugin>();
			} else if (eventType == XmlPullParser.START_TAG) {
				GodSDK.getInstance().getDebugger().i("START_TAG name == " + tagName);
				if (tagName.equals(MARK_PLUGIN)) {
					// Read only for logging; the attribute loop below stores it.
					String pluginType = parser.getAttributeValue(null, Plugin.PLUGIN_TYPE);
					GodSDK.getInstance().getDebugger().d(Plugin.PLUGIN_TYPE + " == " + pluginType);
					isInPlugin = true;
					plugin = new Plugin();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String att = parser.getAttributeName(i);
						String attValue = parser.getAttributeValue(i);
						// Attribute names are matched case-sensitively, and unknown attributes are
						// ignored.
						if (att.equals(Plugin.CLASS_NAME)) {
							plugin.setClassName(attValue);
						} else if (att.equals(Plugin.VERSION_NAME)) {
							plugin.setVersionName(attValue);
						} else if (att.equals(Plugin.VERSION_CODE)) {
							plugin.setVersionCode(attValue);
						} else if (att.equals(Plugin.PLUGIN_TYPE)) {
							plugin.setPluginType(attValue);
						} else if (att.equals(Plugin.CARD_TYPE)) {
							plugin.setCardType(attValue);
						}
					}
				} else if (isInPlugin && tagName.equals(MARK_PARAMS)) {
					isInPluginParams = true;
					params = new HashMap<String, String>();
				} else if (isInPluginParams) {
					String paramKey = tagName;
					// nextText leaves the parser on this entry's END_TAG, and the next() at the
					// loop end moves past it, so that END_TAG never reaches the branch below.
					String paramValue = parser.nextText();
					params.put(paramKey, paramValue);
					GodSDK.getInstance().getDebugger().i("Params TEXT == " + paramKey + " = " + paramValue);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				GodSDK.getInstance().getDebugger().i("END_TAG name == " + tagName);
				if (isInPlugin && tagName.equals(MARK_PARAMS)) {
					isInPluginParams = false;
					// A Plugin with no Params element keeps null params.
					plugin.setParams(params);
				} else if (tagName.equals(MARK_PLUGIN)) {
					isInPlugin = false;
					// Added only when its end tag is seen, so an unclosed Plugin never enters the
					// list.
					pluginList.add(plugin);
				}
			}
			eventType = parser.next();
		}
		GodSDK.getInstance().getDebugger().i("List<" + Plugin.class.getSimpleName() + "> == " + pluginList);
		return pluginList;
	}

	/**
	 * Holds one Plugin element as raw attribute strings, whose names are the constants below;
	 * GodSDKCService parses pluginType with Integer.valueOf as a bit mask.
	 */
	public static class Plugin {
		public static final String VERSION_NAME = "versionName";
		public static final String VERSION_CODE = "versionCode";
		public static final String CLASS_NAME = "className";
		public static final String PLUGIN_TYPE = "pluginType";
		public static final String CARD_TYPE = "cardType";

		private String versionName;
		private String versionCode;
		private String className;
		private String pluginType;
		private String cardType;
		private Map<String, String> params;

		public String getCardType() {
			return cardType;
		}

		public String getClassName() {
			return className;
		}

		public Map<String, String> getParams() {
			return params;
		}

		public String getPluginType() {
			return pluginType;
		}

		public String getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setParams(Map<String, String> params) {
			this.params = params;
		}

		public void setPluginType(String pluginType) {
			this.pluginType = pluginType;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		@Override
		public String toString() {
			return "Plugin [versionName=" + versionName + ", versionCode=" + versionCode + ", className=" + className
					+ ", pluginType=" + pluginType + ", cardType=" + cardType + ", params=" + params + "]";
		}
	}
}
