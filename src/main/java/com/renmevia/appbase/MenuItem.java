/*
 * Holds one menu entry's command id, icon, title, free-form tag and focus flag as a mutable
 * IMenuItem with plain getters and setters.
 */
package com.renmevia.appbase;

import android.graphics.drawable.Drawable;

public class MenuItem implements IMenuItem {

	private int mCommandId;
	private Drawable mIcon;
	private CharSequence mTitle;
	private Object mTag;
	private boolean mFocus;

	public MenuItem() {
		// A new item starts with command id -1, the same value MenuInflater uses when no command
		// attribute is given, and with no icon, title or tag.
		mCommandId = -1;
		mIcon = null;
		mTitle = null;
		mTag = null;
		mFocus = false;
	}

	@Override
	public int getCommandId() {
		return mCommandId;
	}

	@Override
	public Drawable getIcon() {
		return mIcon;
	}

	@Override
	public Object getTag() {
		return mTag;
	}

	@Override
	public CharSequence getTitle() {
		return mTitle;
	}

	@Override
	public boolean isFocus() {
		return mFocus;
	}

	@Override
	public void setCommandId(int id) {
		this.mCommandId = id;
	}

	@Override
	public void setFocus(boolean b) {
		this.mFocus = b;
	}

	@Override
	public void setIcon(Drawable d) {
		this.mIcon = d;
	}

	@Override
	public void setTag(Object o) {
		this.mTag = o;
	}

	@Override
	public void setTitle(CharSequence s) {
		this.mTitle = s;
	}

}
