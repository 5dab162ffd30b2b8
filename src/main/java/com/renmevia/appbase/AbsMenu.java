/*
 * Base for a popup menu laid over a FrameLayout parent. Items live in an ArrayAdapter, and
 * subclasses supply the menu view (through setMenuView) and one view per item. show adds a
 * focusable container to the parent at a position computed from the point and gravity, and
 * installs a TouchDelegate on the parent. While the menu is showing, a tap outside the container
 * or the Back key calls hide. hide runs an optional dismiss animation and then removes the
 * container and any mask layer in a step posted to a Handler, clearing the showing flag only when
 * that step runs.
 */
package com.renmevia.appbase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import web.navigateur.browser.R;

public abstract class AbsMenu implements IMenu {
    protected Context mContext = null;
    protected MenuContainer mMenuContaier = null;
    protected IMenuItem.MenuItemClickListener mItemClickListener = null;
    protected FrameLayout mParent = null;

    private int mWidth;
    private int mHeight;

    private MenuInflater mMenuInflater = null;

    /**
     * Fixed id that lets dismiss find and remove the mask layer, so only one mask per parent is
     * expected.
     */
    private static final int MASK_LAYER_ID = 56789;

    public AbsMenu(FrameLayout parent, IMenuItem.MenuItemClickListener listener,
            int width, int height) {
        // The delegate's bounds are the parent's hit rect taken once here, so later size changes
        // of the parent are not reflected in them.
        final Rect r = new Rect();
        parent.getHitRect(r);
        mMenuTouchDelegate = new TouchDelegate(r, parent) {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {

                // Coordinates are in the parent's space, which is also the space of the
                // container's hit rect. A down outside the container hides the menu and consumes
                // the event. Anything else returns false so the parent handles it normally.
                if (isShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    float x = ev.getX();
                    float y = ev.getY();
                    Rect r = new Rect();
                    mMenuContaier.getHitRect(r);
                    if (!r.contains((int) x, (int) y)) {
                        AbsMenu.this.hide();
                        return true;
                    }
                }
                return false;
            }

        };
        mWidth = width;
        mHeight = height;

        mParent = parent;

        mMenuContaier = new MenuContainer(parent.getContext());
        mItemClickListener = listener;
        mContext = parent.getContext();
        // Must come after mContext is set, because MenuAdapter's constructor passes
        // AbsMenu.this.mContext to ArrayAdapter.
        this.mAdapter = new MenuAdapter();
        mMenuInflater = new MenuInflater(mContext);

    }

    public class MenuContainer extends FrameLayout {

        public MenuContainer(Context context) {
            super(context);
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Shifts mAlpha into the alpha byte of a black colour, drawn over the items. For
            // example, 0x80 gives 0x80000000, half-transparent black, while the current 0 draws
            // nothing visible. mAlpha is static, so every menu shares it.
            canvas.drawColor(mAlpha << 24);

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hide();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Returning false leaves the Menu key unhandled here so it passes on to other
                // handlers.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Local coordinates: a down outside 0..width by 0..height, or an ACTION_OUTSIDE event,
            // hides the menu and consumes the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                hide();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                hide();
                return true;
            }

            return super.onTouchEvent(event);
        }

    }

    public MenuAdapter mAdapter = null;

    protected abstract View createMenuView();

    protected abstract View createItemView();

    protected Animation getShowAnimation() {
        return null;
    }

    protected Animation getDissmissAnimation() {
        return null;
    }

    protected View getMaskLayer(int x, int y) {
        return null;
    }

    protected void onBindView(View menuItemView, int position) {

    }

    /**
     * Every item view must contain views with ids menu_item_title and menu_item_icon, or the
     * casts' results are null and the calls fail. The subclass hook runs last so it can override
     * these values.
     */
    private void bindView(View menuItemView, int position) {
        IMenuItem mi = (IMenuItem) mAdapter.getItem(position);
        TextView tv = (TextView) menuItemView.findViewById(R.id.menu_item_title);
        tv.setText(mi.getTitle());
        ImageView iv = (ImageView) menuItemView.findViewById(R.id.menu_item_icon);
        iv.setImageDrawable(mi.getIcon());
        this.onBindView(menuItemView, position);
    }

    public class MenuAdapter extends ArrayAdapter {

        public MenuAdapter() {
            super(AbsMenu.this.mContext, 0);
        }

        @Override
        public View getView(int position, View contenview, ViewGroup parent) {

            // A new item view is built on every call, and the recycled view passed in is not
            // reused.
            View item = AbsMenu.this.createItemView();
            AbsMenu.this.bindView(item, position);
            return item;
        }

    }

    @Override
    public IMenuItem add(CharSequence title, int commandId) {
        return add(title, null, commandId);
    }

    @Override
    public IMenuItem add(CharSequence title, Drawable icon, int commandId) {
        MenuItem item = new MenuItem();
        item.setTitle(title);
        item.setIcon(icon);
        item.setCommandId(commandId);
        this.mAdapter.add(item);
        return item;
    }

    @Override
    public void add(IMenuItem menu) {
        this.mAdapter.add(menu);
    }

    @Override
    public void changeItemByNum(int idenity, int cmdId, Drawable icon, CharSequence title) {
    }

    @Override
    public void clear() {
        this.mAdapter.clear();
    }

    public Context getContext() {
        return mContext;
    }

    public IMenuItem getItemAt(int index) {
        return (IMenuItem) mAdapter.getItem(index);
    }

    public IMenuItem getItemByCmId(int cmdId) {
        return null;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getCount();
    }

    public MenuContainer getMenuContaier() {
        return mMenuContaier;
    }

    @Override
    public void hide() {
        Animation animation = getDissmissAnimation();
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    AbsMenu.this.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

            });
            mMenuView.startAnimation(animation);

        } else {
            dismiss();
        }
    }

    public void inflate(int menuRid) {
        mMenuInflater.inflate(menuRid, this);
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void removeByCmdId(int cmdId) {
    }

    public void setItemClickListener(IMenuItem.MenuItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    protected void setMenuView(View menuView) {
        this.mMenuView = menuView;
        mMenuContaier.removeAllViews();
        this.mMenuContaier.addView(mMenuView);

    }

    public void show(int x, int y) {
        show(x, y, -1);
    }
    
    @Override
    public void show(int x, int y, int gravity) {

        if (!isShowing()) {
            if (gravity == -1) {
                if (y > 0 && y < (mParent.getHeight() / 2)) {
                    // With automatic gravity, a y in the upper half anchors the menu top-left at
                    // y. A y in the lower half anchors it bottom-left and turns y into a distance
                    // from the bottom: a height of 800 with y 600 gives a bottom margin of 200. A
                    // y at 0 or at exactly half leaves gravity at -1.
                    gravity = Gravity.TOP | Gravity.LEFT;
                } else if (y > (mParent.getHeight() / 2)) {
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    y = mParent.getHeight() - y;
                }
            }
            final FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(mWidth,
                    mHeight);
            fp.gravity = gravity;
            mMenuContaier.measure(mWidth, mHeight);
            int width = mMenuContaier.getWidth();
            // getWidth is 0 before the container's first layout, so the requested width is used
            // instead.
            if (width == 0)
                width = mWidth;
            // Moves the menu left so its right edge ends the ctx_menu_right_to_parent distance
            // from the parent's edge. For example, a width of 720, a menu of 300 and a dimen of 10
            // give x = 410.
            if (x + width > mParent.getWidth()) {
                x = mParent.getWidth()
                        - width
                        - (int) getContext().getResources().getDimension(
                                R.dimen.ctx_menu_right_to_parent);
            }
            if (gravity == (Gravity.TOP | Gravity.LEFT)) {
                fp.leftMargin = x;
                fp.topMargin = y;
            } else if (gravity == (Gravity.BOTTOM | Gravity.LEFT)) {
                fp.leftMargin = x;
                fp.bottomMargin = y;
            } else {

                // Any other gravity, including -1 left unresolved above, is pinned top-left with a
                // margin that aligns the menu to the parent's right side.
                fp.gravity = Gravity.TOP | Gravity.LEFT;
                fp.leftMargin = mParent.getWidth()
                        - width
                        - (int) getContext().getResources().getDimension(
                                R.dimen.ctx_menu_right_to_parent);
                fp.topMargin = y;
            }
            Animation animation = getShowAnimation();
            if (animation != null) {
                mMenuView.setAnimation(animation);
            }

            // The mask layer is added before the container, so the container is drawn above it.
            View maskLayer = getMaskLayer(x, y);
            if (maskLayer != null) {
                maskLayer.setId(MASK_LAYER_ID);
                this.mParent.addView(maskLayer);
            }
            mParent.addView(mMenuContaier, fp);
            mIsShowing = true;
            mParent.setTouchDelegate(mMenuTouchDelegate);
            this.mMenuContaier.requestFocus();
            // Refreshes the list so it shows the items added since the menu was last displayed.
            this.mAdapter.notifyDataSetChanged();
        }

    }

    protected void bindListView(AbsListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView adapterView, View view, int position,
                    long id) {
                // The item is read before hide, and the listener must be non-null. It is called
                // with a null second argument.
                IMenuItem mi = getItemAt(position);
                hide();
                mItemClickListener.onMenuItemClick(mi, null);
            }
        });
        if (Build.VERSION.SDK_INT < 11) {
            listView.setAdapter(mAdapter);
        } else {
            listView.setAdapter(mAdapter);
        }
    }

    private View mMenuView = null;

    private boolean mIsShowing = false;

    private void dismiss() {
        // The Handler is bound to the calling thread's Looper, so the removal runs after the
        // current event dispatch rather than during it. Until it runs, mIsShowing stays true and a
        // call to show does nothing.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                mParent.removeView(mMenuContaier);
                View maskLayer = mParent.findViewById(MASK_LAYER_ID);
                if (maskLayer != null) {
                    mParent.removeView(maskLayer);
                }
                mParent.setTouchDelegate(null);
                mIsShowing = false;
            }
        });
    }

    private TouchDelegate mMenuTouchDelegate = null;

    /**
     * Static, so every menu draws its container overlay with the same alpha.
     */
    private static int mAlpha = 0;
}
