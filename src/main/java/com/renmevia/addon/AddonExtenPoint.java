/*
 * Represents one extension point of an addon: the subclass supplies its name, meta-data supplies
 * the implementation class name, and the implementation object is kept once made.
 * getExtenPointImpl creates that object on first use by loading the class through the owner
 * addon's package context, so setOwnerAddon must be called first, as Addon's constructor does.
 * Subclass instances also act as prototypes whose class is instantiated again for each addon.
 */
package com.renmevia.addon;

import android.content.Context;

import java.util.HashMap;

public abstract class AddonExtenPoint {

    public String mExImplClassName = null;

    Object mExpImpl = null;

    public Addon getOwnerAddon() {
        return mOwnerAddon;
    }

    public void setOwnerAddon(Addon ownerAddon) {
        this.mOwnerAddon = ownerAddon;
    }

    public abstract String getExtenPointName();

    Addon mOwnerAddon = null;

    /**
     * Returns null when the owner gives no context, for example on a signature mismatch, or when
     * the class cannot be found or instantiated. Errors are printed, not thrown.
     */
    private Object loadExImpl() {
        Object impl = null;
        Context context = mOwnerAddon.getContext();
        if (context == null) {
            return null;
        }
        try {
            impl = context.getClassLoader()
                    .loadClass(mExImplClassName).newInstance();
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InstantiationException e) {

            e.printStackTrace();
        }
        return impl;
    }

    public Object getExtenPointImpl() {
        // A null result is not remembered, so a failed load is attempted again on every call.
        if (mExpImpl == null) {
            this.mExpImpl = loadExImpl();
        }
        return mExpImpl;
    }

    /**
     * Lets a caller supply an object directly. Once it is set to non-null, getExtenPointImpl never
     * loads the class.
     */
    public void setExtenPointImpl(Object expImpl) {
        this.mExpImpl = expImpl;
    }

    /**
     * Do some initial work
     * 
     * @param hostAppContext
     * @param params
     */
    public void init(Context hostAppContext, HashMap params) {

    }

    @Override
    public String toString() {
        return "ExtenPoint:" + this.getExtenPointName() + "implements class: "
                + this.mExImplClassName;
    }
}
