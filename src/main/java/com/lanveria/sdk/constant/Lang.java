/*
 * Turns the numeric language code in StaticParams.language_type into the short language string the
 * SDK uses.
 */
package com.lanveria.sdk.constant;

public class Lang {

	public static final int ZH = 0;
	public static final int THAI = 1;
	public static final int TH = 3;
	public static final int EN = 4;
	public static final int ID = 2;
	public static final int VI = 5;
	public static final int PT = 6;
	
	public static String getLang() {
		// The default case keeps "zh", so any code outside the seven constants yields "zh".
		String lang = "zh";
		switch (StaticParams.language_type) {
		case ZH:
			lang = "zh";
			break;
		case THAI:
		    lang = "thai";
			break;
		case TH:
			lang = "th";
			break;
		case EN:
			lang = "en";
			break;
		case ID:
			lang = "id";
			break;
		case VI:
		    lang = "vi";
			break;
		case PT:
			lang = "pt";
			break;
		default:
			break;
		}
		return lang;
	}
}
