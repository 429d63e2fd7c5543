/*
 * Debug logger under the Websocket tag. d prefixes the value with dots and logs it only while
 * isDebug is true.
 */
package com.ralnevia.taxiweb.pinta.ws_service;

import android.util.Log;

/**
 * Log util class
 */
public class L {
	private static boolean isDebug = true; // 是否开发调试
	private static String tagL = "Websocket";

	public static void d(Object str) { // 输出调试信息
		if (isDebug==true) {
			Log.d(tagL, "....." + str);
		}
	}
}
