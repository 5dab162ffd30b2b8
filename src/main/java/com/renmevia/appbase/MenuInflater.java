/*
 * Builds an IMenu from an XML menu resource: inflate opens the resource parser, wraps it as an
 * attribute set and hands both to parseXml, which walks the events and calls menu.add once per
 * item tag with its title, icon and command id. Unknown tags are skipped together with their
 * content until their matching end tag, and parsing stops at the closing menu tag. The parser is
 * closed in every case.
 */
package com.renmevia.appbase;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import web.navigateur.browser.R;

public class MenuInflater {

	private static final String XML_MENU = "menu";
	private static final String XML_ITEM = "item";

	private Context mContext;

	public MenuInflater(Context context) {
		mContext = context;
	}

	private void parseXml(XmlResourceParser parser, AttributeSet attrs,
			IMenu menu) throws XmlPullParserException, IOException {
		// The parser starts before the document, so the root is the first start tag it reaches.
		int eventType = parser.getEventType();
		// Steps past the start-document event and anything else before the root, which must be
		// named menu.
		while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
			eventType = parser.next();
		}
		if (eventType == XmlPullParser.START_TAG) {
			String start = parser.getName();
			if (!start.equals(XML_MENU)) {
				throw new RuntimeException("Expecting gesture_config, got " + start);
			}

			eventType = parser.next();
		}

		String tagName = null;
		// While ignoreItem is set, every event is skipped until an end tag whose name equals
		// tagName, so a nested tag of the same name ends the skip early.
		boolean ignoreItem = false;
		boolean exit = false;
		while (!exit) {
			switch (eventType) {
			case XmlPullParser.END_TAG:
				String endName = parser.getName();
				if (ignoreItem && endName.equals(tagName)) {
					ignoreItem = false;
					tagName = null;
				} else if (endName.equals(XML_ITEM)) {
					// NOOP
				} else if (endName.equals(XML_MENU)) {
					exit = true;
				}
				break;
			default:
				if (!ignoreItem) {
					String name = parser.getName();
					if (name.equals(XML_ITEM)) {
						// The attribute set tracks the parser, so these values come from the
						// current item tag; indexes 0, 1 and 2 follow the cmd, title, icon order
						// of this array.
						TypedArray a = mContext.obtainStyledAttributes(attrs,
								new int[] { R.attr.menu_item_cmd, R.attr.menu_item_title,
										R.attr.menu_item_icon });

						String title = a.getString(1);
						// An item without a command attribute gets -1.
						int cmdId = a.getResourceId(0, -1);

						menu.add(title, a.getDrawable(2), cmdId);

						// Frees the TypedArray once all three values have been read.
						a.recycle();

					} else {
						// Skip everything inside an unknown tag
						ignoreItem = true;
						tagName = name;
					}
				}
				break;
			}
			eventType = parser.next();
		}
	}

	public void inflate(int menuId, IMenu menu) {
		XmlResourceParser parser = null;
		try {
			// getLayout returns an XML parser for any compiled XML resource id, so it can read a
			// menu resource too.
			parser = mContext.getResources().getLayout(menuId);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			parseXml(parser, attrs, menu);
		} catch (Exception ex) {

		} finally {
			if (parser != null) {
				parser.close();
			}
		}
	}

}
