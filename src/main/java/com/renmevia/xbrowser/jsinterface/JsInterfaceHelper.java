/*
 * Runs JavaScript files bundled under the app's assets/js folder inside a WebView. execJs adds a
 * missing .js suffix, loadJs reads the asset as text, and execJs then hands that text to the
 * WebView as a javascript: URL. injectAdBlock and injectNightMode call execJs with fixed file
 * names.
 */
package com.renmevia.xbrowser.jsinterface;

import android.content.Context;
import android.webkit.WebView;

import com.renmevia.utils.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class JsInterfaceHelper {
	private static JsInterfaceHelper sInstance = null;
	static ArrayList mScripts = new ArrayList();

	public static JsInterfaceHelper getsInstance() {
		if (sInstance == null) {
			sInstance = new JsInterfaceHelper();
		}
		return sInstance;
	}

	/**
	 * Returns null without reading for names that start with http or contain a slash, and also
	 * when the asset cannot be opened or read.
	 */
	private String loadJs(String jsScript, Context context) {
		String content = null;
		if (!jsScript.startsWith("http") && jsScript.indexOf('/') < 0) {
			// 加载assets里面的js脚本文件
			try {
				InputStream in = context.getAssets().open("js/" + jsScript);
				content = AppUtils.stream2String(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	public void execJs(WebView wv, String jsScript) {
		// The suffix is added only when ".js" appears nowhere in the name, so "inject_nightmode"
		// becomes "inject_nightmode.js".
		if (jsScript.lastIndexOf(".js") < 0) {
			jsScript += ".js";
		}
		String content = loadJs(jsScript, wv.getContext());
		if (content != null) {
			wv.loadUrl("javascript:" + content);
		}
	}

	public void injectAdBlock(WebView wv) {
		execJs(wv, "inject_ad_sniffer.js");
	}

	public void injectNightMode(WebView wv) {
		execJs(wv, "inject_nightmode.js");
	}

}
