/*
 * Lays out a top bar, a progress bar, a content area and a bottom bar, and slides the bars off and
 * back on screen as the user drags vertically over content that cannot scroll any further. It
 * moves between a normal state, a full-screen state and a pending state in which the bars are
 * partly moved. onLayout finds the children by id, and updateLayout places them for mScreenState.
 * dispatchTouchEvent tracks each gesture, shifts the bars step by step through pushingToolBarUp
 * and pullingToolBarDown, and on release either settles the state or animates to one. onMeasure
 * sets the drag tolerance for the state and detects the soft keyboard from the missing height;
 * mLockScroll turns all drag handling off. It also shows a custom context menu built by the
 * touched view, by its tag or by a fallback listener.
 */
package com.renmevia.xbrowser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renmevia.appbase.IMenuItem;
import com.renmevia.appbase.LayoutTraverser;
import com.renmevia.utils.ReflectionUtils;

import web.navigateur.browser.R;

/* 
 * this is control position relation of 3 top_frame in mainframe
 * and move the tool bar up and down;
 * */
public class BrowserFrameLayout extends FrameLayout {
	/**
	 * Sees every event near the start of dispatchTouchEvent, after a down has recorded its point;
	 * returning true consumes the event, so the touch delegate, the bar dragging and the children
	 * never see it.
	 */
	public static interface TouchHooker {
		 public boolean handTouchEvent(MotionEvent event);
	 }
	
	/**
	 * onScreenStateChange fires only when mScreenState really changes; notifySoftInputShowd(true)
	 * fires on every measure pass while the keyboard gap persists.
	 */
	public static interface BrowserFrameStateListener {
		void notifySoftInputShowd(boolean bShown);
		void onScreenStateChange(int fromstate, int toState);
	}
	/**
	 * ANIMATION_DURATION is used only by the TranslateAnimation variants; the ValueAnimator snaps
	 * use mAnimationTime instead.
	 */
	private static final int ANIMATION_DURATION = 200;
	/**
	 * Each down posts MSG_TOUCH_TIMEOUT for downTime + TOUCH_TIME ms, which raises
	 * reachLeastTouchTime once the finger has been down that long.
	 */
	private static final int MSG_TOUCH_TIMEOUT = 3;
	private static final int TOUCH_TIME = 500;
	 
	/**
	 * Direction of the last accepted drag; on release of a pending drag, MOVE_TO_DOWN snaps back
	 * to normal and MOVE_TO_UP snaps to full screen.
	 */
	private static final int MOVE_TO_UP = 0;
	private static final int MOVE_TO_DOWN = 1;
	
	public static final int STATE_FULL_SCREEN = 0;
	public static final int STATE_NORMAL = 1;
	/**
	 * Pending is set while a drag or an animation has moved the bars partway; updateLayout has no
	 * branch for it, so the partial positions are kept.
	 */
	public static final int STATE_FULL_SCREEN_PENDING = -1;
	
	/**
	 * Created without a Looper, so it runs on the thread that built the view; it only raises the
	 * flag, which each down resets.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_TOUCH_TIMEOUT) {
				reachLeastTouchTime = true;
				removeMessages(MSG_TOUCH_TIMEOUT);
			}
		}
	};
	
	/**
	 * Down coordinates of the current gesture, set to 0 on up or cancel; they are also the anchor
	 * point for the context menu.
	 */
	private int mLastMotionX;
	private int mLastMotionY;//触摸的初始坐标,当有效动作时不会更新
    /**
     * A mLastMoveY of 0 means no move has been seen yet in this gesture, so the first move gets a
     * movespan of 0.
     */
    private int mLastMoveX;
    private int mLastMoveY;//保存最后一次滑动的坐标
    /**
     * Reference point for direction changes: the direction flips only after the finger goes more
     * than moveTouchSlop beyond it.
     */
    private int mLastChangeDirectionMoveY;
    /**
     * Set once a gesture qualifies for moving the bars, and cleared only on the next down.
     */
    private boolean isMoved;
    
    private int mLastMoveDirection = MOVE_TO_DOWN;
    
    /**
     * True from the start of a ValueAnimator snap until it ends; a release during that time starts
     * no second snap.
     */
    private boolean mAnimationIsRunning = false;
    private boolean mSoftInputShowing = false;
    boolean reachLeastTouchTime = false;
    
	
	/**
	 * Null until the first onLayout finds them by id; content_frame is the main_content view
	 * inside the swipeContainer child, not a direct child.
	 */
	FrameLayout top_frame = null;
	FrameLayout bootom_frame = null;
	FrameLayout content_frame = null;
	ProgressBar progress_bar = null;
	
	boolean enableFloatButton = true;
	/**
	 * Most recent WebView or AbsListView found on touch down, asked through canScrollVertically
	 * whether the drag should move the bars instead.
	 */
	View mContentView = null;
	//当前的屏幕状态
	public int mScreenState = STATE_NORMAL;
	
	/**
	 * When true, touches go straight to the children, the keyboard no longer hides the bottom bar,
	 * and updateLayout uses the locked normal arrangement.
	 */
	public boolean mLockScroll = false;
	
	/**
	 * Platform short animation time plus 300 ms, used for the ValueAnimator snaps.
	 */
	private long mAnimationTime;
	private int mSdkVersion;
	
	//手指触摸状态下允许上下移动的最大距离,当滑动超过这个范围时所动作将会被忽略
	private int V_TOUCH_SLOP = 0;
	//滑动的最小识别距离
	private int moveTouchSlop = 20;
	
	//安装的拦截器
	private TouchHooker mTouchHooker = null;
	public BrowserFrameStateListener mBrowserFrameStateListener = null;
	
	/**
	 * Only the two-argument constructor builds the context menu and reads the touch slop,
	 * animation time and SDK level; here they keep their field defaults (moveTouchSlop 20,
	 * mSdkVersion 0, mLockScroll false, mContextMenu null).
	 */
	public BrowserFrameLayout(Context context) {
    	super(context);
    }

    public BrowserFrameLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	ViewConfiguration vc = ViewConfiguration.get(context);
    	// Replaces the default of 20 with the device's scaled touch slop, the smallest step
    	// counted as a drag.
    	moveTouchSlop = vc.getScaledTouchSlop();
    	PreferenceManager.getDefaultSharedPreferences(context);
    	// Example: a short animation time of 200 ms gives a 500 ms snap.
    	mAnimationTime = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime) + 300;
    	// Build.VERSION.SDK is the API level as a string, so it is parsed before the numeric
    	// checks that follow.
    	mSdkVersion = Integer.parseInt(Build.VERSION.SDK);
    	WindowManager wm = (WindowManager) context
    	        .getSystemService(Context.WINDOW_SERVICE);
    	//融合模式只有在高版本下才能生效
    	if (mSdkVersion < 19)
    	{
    		mLockScroll = true;
    	}
    	// The menu width comes from a dimension resource and is cut to whole pixels.
    	float dim_w = getContext().getResources().getDimension(R.dimen.ctx_menu_width);
    	// mListener is still null at this point; showContextMenuForChild sets the item click
    	// listener again for each request.
    	mContextMenu = new BrowserContextMenu(BrowserFrameLayout.this, mListener,
    			(int)dim_w ,LayoutParams.WRAP_CONTENT) {
			@Override
			protected void onContextMenuItemClick(IMenuItem item) {
				// Forwards the clicked item with the menu info captured when the menu was opened,
				// which is null on the fallback listener path.
				mItemClickListener.  onMenuItemClick(item, mCurMenuInfo);
			}
		};
    }

    /**
     * Reset to null on every showContextMenuForChild and filled by reflection only when the view
     * or its tag builds the menu.
     */
    ContextMenu.ContextMenuInfo mCurMenuInfo = null;
    /**
     * Like the one-argument constructor, this leaves the menu, slop, animation time and SDK level
     * at their defaults.
     */
    public BrowserFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
        
    }
    
    /**
     * Treats a gap of more than 128 px between the screen height below the visible frame's top and
     * this view's measured height as an open keyboard. Example: screen 1920, frame top 72, height
     * 1000 gives 848, so shown; height 1800 gives 48, and hidden is reported only if shown was
     * reported before.
     */
    private void checkSoftInputState(int heightMeasureSpec) {
    	int height = MeasureSpec.getSize(heightMeasureSpec);
    	Rect r = new Rect();
    	// The context must be an Activity, or this cast throws ClassCastException.
    	Activity activity = (Activity)getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int statusBarHeight = r.top;
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        if (screenHeight - statusBarHeight - height > 128) {
        	//软键盘显示 INPUT_METHOD
        	notifySoftInputShowd(true);
        }
        else if (mSoftInputShowing) {
        	notifySoftInputShowd(false);
        }
    }
    
    /**
     * The processor accepts WebView and AbsListView and stores the accepted view. mContentView is
     * not cleared first, so an earlier match stays if none is found.
     */
    private void detectContentView() {
    	LayoutTraverser.build(new LayoutTraverser.Processor() {
			@Override
			public boolean process(View view) {
				if (view instanceof WebView)
				{
					mContentView = view;
				}
				else if (view instanceof AbsListView)
				{
					mContentView = view;
				}
				else
				{
					return false;
				}
				return true;
			}
    	}).traverse(BrowserFrameLayout.this);
    }
    
    /**
     * Showing hides the bottom bar only when scrolling is unlocked, but hiding always makes it
     * visible again; the listener hears about both.
     */
    private void notifySoftInputShowd(boolean bShown) {
    	if(bShown){
    		mSoftInputShowing = true;
    		if (bootom_frame!= null&&!mLockScroll) bootom_frame.setVisibility(View.INVISIBLE);
    	}else{
    		if (bootom_frame!= null) bootom_frame.setVisibility(View.VISIBLE);
    		mSoftInputShowing = false;
    	}
    	if(mBrowserFrameStateListener!=null)
    		mBrowserFrameStateListener.notifySoftInputShowd(bShown);
    }
    
    /**
     * Calls View's non-public getContextMenuInfo through reflection; any exception is logged and
     * null is returned.
     */
    private ContextMenu.ContextMenuInfo obtainAndroidContextMenuInfo(View v)
    {
    	ContextMenu.ContextMenuInfo info = null;
    	try{
    		info = (ContextMenu.ContextMenuInfo) ReflectionUtils.executeMethod(View.class, v, "getContextMenuInfo", new Class<?>[0], new Object[0]);
    	}catch (Exception e){
    		Log.w("MxMainFrameLayout", "getContextMenuInfo;" + e);
    	}
    	return info;
    }
    
    private void setLayoutState(int state)
    {
    	setLayoutState(state, true);
    }
    
    /**
     * With requestLayout true, the placement happens in the next layout pass through onLayout;
     * with false, updateLayout places the children at once using their current sizes.
     */
    private void setLayoutState(int state, boolean requestLayout)
    {
    	changeScreenState(state);
    	if (requestLayout)
    		requestLayout();
    	else
    		updateLayout();
    }
    
    /**
     * The listener receives the old and the new state, and only when they differ.
     */
    private void changeScreenState(int state)
    {
    	int oldstate = mScreenState;
    	mScreenState = state;
    	if(mBrowserFrameStateListener!=null&&oldstate!=state)
    		mBrowserFrameStateListener.onScreenStateChange(oldstate, state);
    }
    
    //增强拖动时流畅度算法---上拉
    private void pushingToolBarUp(final int moveSpan)
    {
    	//子视图尚未找到时不处理
    	if(top_frame==null||content_frame==null||bootom_frame==null) return;
    	// Both branches give this view's height, since getBottom() equals the height when getTop()
    	// is 0.
    	int measuredHeight;
    	if (this.getTop() == 0) {
            measuredHeight = this.getBottom();
        } else {
            measuredHeight = this.getBottom() - this.getTop();
        }
    	// Each frame moves at most what it has left. Example: top bar 150 high at top -50 has 100
    	// left, so a span of 40 moves 40 and a span of 130 moves 100; the bottom bar can go down
    	// at most the gap between this view's height and its top edge.
    	float maxToolBarDistance = top_frame.getHeight();
    	int currentToolBarDistance = Math.abs(0 - top_frame.getTop());
    	float offsetScrollRate = currentToolBarDistance/maxToolBarDistance;
    	int maxBottomDistance = Math.abs(measuredHeight - bootom_frame.getTop());
    	float actualMoveSpanOfTopFrame = (moveSpan < maxToolBarDistance-currentToolBarDistance)?moveSpan:(maxToolBarDistance-currentToolBarDistance);
        float actualMoveSpanOfBottomFrame = (moveSpan < maxBottomDistance)?moveSpan:maxBottomDistance;
    	// 已经完全贴紧就不需要继续移动了。
        Log.i("mainframe", ">>>progress_bar: getTop:"+ progress_bar.getTop());
        // While the progress bar's top is above 0, it moves up by the span, capped at its distance
        // from getTop().
        if(progress_bar.getTop()>0){
        	int currentProgressBarDistance =Math.abs(this.getTop()-progress_bar.getTop());
        	float rateMoveSpan = (moveSpan < currentProgressBarDistance)?moveSpan:currentProgressBarDistance;
        	
            progress_bar.layout(progress_bar.getLeft(),
                    progress_bar.getTop() - (int) (rateMoveSpan),
                    progress_bar.getRight(),
                    progress_bar.getBottom() - (int) (rateMoveSpan));
        }
        // The check uses the position before this step, so the state turns FULL_SCREEN only on the
        // call after the top bar's bottom has reached 0; until then each step marks the state as
        // pending.
        if(top_frame.getBottom()>0){
        	 changeScreenState(STATE_FULL_SCREEN_PENDING);//change
             top_frame
                     .layout(top_frame.getLeft(),
                             top_frame.getTop() - (int) (actualMoveSpanOfTopFrame),
                             top_frame.getRight(),
                             top_frame.getBottom() - (int) (actualMoveSpanOfTopFrame));

             // The content moves by the same amount as the top bar, so it stays directly under it.
             content_frame
                     .layout(content_frame.getLeft(),
                             content_frame.getTop()
                                     - (int) (actualMoveSpanOfTopFrame),
                             content_frame.getRight(),
                             content_frame.getBottom()
                                     - (int) (actualMoveSpanOfTopFrame));

             // The bottom bar moves the other way by its own capped span, sliding off below the
             // view.
             bootom_frame
                     .layout(bootom_frame.getLeft(),
                             bootom_frame.getTop()
                                     + (int) (actualMoveSpanOfBottomFrame),
                             bootom_frame.getRight(),
                             bootom_frame.getBottom()
                                     + (int) (actualMoveSpanOfBottomFrame));
        }else{
        	changeScreenState(STATE_FULL_SCREEN);//change
        }
       
    }
    
    //增强拖动时流畅度的算法---下拉
    private void pullingToolBarDown(int movespan)
    {
    	//子视图尚未找到时不处理
    	if(top_frame==null||content_frame==null||bootom_frame==null) return;
    	// Mirrors pushingToolBarUp: the top bar and content come down and the bottom bar comes up,
    	// each capped by the distance left.
    	int measuredHeight;
        if (this.getTop() == 0) {
            measuredHeight = this.getBottom();
        } else {
            measuredHeight = this.getBottom() - this.getTop();
        }
        //最大的移动距离应该是top_frame完全显示
        float maxToolBarDistance = top_frame.getHeight();
        //当前的已经移动的高度
        int currentToolBarDistance = Math.abs(0 - top_frame.getTop());
        //移动的速率
        float offsetScrollRate = currentToolBarDistance/maxToolBarDistance;
        //底部frame完全隐藏的时候，bootom_frame的top将会等于measuredHeight的高度
        int maxBottomDistance = Math.abs(measuredHeight - bootom_frame.getBottom());
        //允许移动的高度增量受剩余可移动高度限制，如果超过将会被切割
        float actualMoveSpanOfTopFrame = (movespan < currentToolBarDistance)?movespan:currentToolBarDistance;
        // Capped by how far the bottom bar's bottom sits below this view's bottom. Example: height
        // 1800 and bottom edge at 1950 allow at most 150.
        float actualMoveSpanOfBottomFrame = (movespan < maxBottomDistance)?movespan:maxBottomDistance;
        Log.i("scroll", " current top_frame getTop:"+top_frame.getTop()+"moveSpan:"+movespan);
        // The bars move only while the top bar is still above the edge; a call that finds it at 0
        // or below marks the state NORMAL and moves nothing.
        if(top_frame.getTop()<0){
        	changeScreenState(STATE_FULL_SCREEN_PENDING);//change
        	// 现在内容已经贴合屏幕顶部，不要着急着改变尺寸和位置，因为Android控件不能自己改变大小，而只能移动。
            top_frame.layout(top_frame.getLeft(),
            		top_frame.getTop() + (int) (actualMoveSpanOfTopFrame),
                    top_frame.getRight(),
                    top_frame.getBottom() + (int) (actualMoveSpanOfTopFrame));

            content_frame.layout(content_frame.getLeft(),
                    content_frame.getTop()
                            + (int) (actualMoveSpanOfTopFrame),
                    content_frame.getRight(),
                    content_frame.getBottom()
                            + (int) (actualMoveSpanOfTopFrame));

            //内容下移一点要给它腾地方，不能让它独占了。
            bootom_frame
                    .layout(bootom_frame.getLeft(),
                            bootom_frame.getTop()
                                    - (int) (actualMoveSpanOfBottomFrame),
                            bootom_frame.getRight(),
                            bootom_frame.getBottom()
                                    - (int) (actualMoveSpanOfBottomFrame));
        }else{
        	 changeScreenState(STATE_NORMAL);//change
        }
       
        // The progress bar follows once the top bar's bottom has passed getTop() plus the bar's
        // height, capped so its bottom stops at the top bar's height, where the normal layout puts
        // it.
        if (top_frame.getBottom()>= this.getTop()+progress_bar.getHeight()) {
        	int currentProgressBarDistance =Math.abs(progress_bar.getBottom()-top_frame.getHeight());
        	float rateMoveSpan = (movespan < currentProgressBarDistance)?movespan:currentProgressBarDistance;
            progress_bar.layout(progress_bar.getLeft(), progress_bar.getTop()
                    + (int) (rateMoveSpan), progress_bar.getRight(),
                    progress_bar.getBottom() + (int) (rateMoveSpan));
            Log.i("mainframe", ">>>>>>>>>>> do layout progress_bar:"+progress_bar.getTop()+"topFame:bootom:"+top_frame.getBottom()+"progressMove:"+rateMoveSpan);

        }
    }
    
    /**
     * Needs the four children found by onLayout. Full screen wins whatever the lock, and the
     * pending state matches no branch, so dragged positions stay.
     */
    public void updateLayout()
    {
    	//当前屏幕的高度
    	int measuredHeight;
    	
    	if (this.getTop() == 0) {
            measuredHeight = this.getBottom();
        } else {
            measuredHeight = this.getBottom() - this.getTop();
        }
    	// In the normal state the progress bar sits on the bottom edge of the top bar, and the
    	// bottom bar is pinned to the bottom of this view. Locked, the content sits between the bars.
    	if(mScreenState ==  STATE_NORMAL && !mLockScroll){
            //让top_frame完全显示
            top_frame.layout(this.getLeft(), 0, this.getRight(), 0 + top_frame.getHeight());
            // The progress bar overlaps the lowest strip of the top bar.
            progress_bar.layout(this.getLeft(),top_frame.getBottom() -  progress_bar.getHeight(),this.getRight(),top_frame.getBottom());
            // The content is as tall as this whole view, so it runs past the bottom edge by the
            // top bar's height, with the bottom bar laid over it.
            content_frame.layout(this.getLeft(), 0 + top_frame.getHeight(),
                    this.getRight(),
                    0 + top_frame.getHeight() + measuredHeight);
            
            bootom_frame.layout(this.getLeft(), measuredHeight - bootom_frame.getHeight(), this.getRight(), measuredHeight);
    	}else if(mScreenState ==  STATE_FULL_SCREEN){
    		// The content fills the view, the top bar sits just above 0, and the bottom bar sits
    		// just below the visible height.
    		content_frame.layout(this.getLeft(), 0, this.getRight(),
                    0 + measuredHeight);
    		//完全隐藏顶部
    		 top_frame.layout(this.getLeft(), 0 - top_frame.getHeight(),
                     this.getRight(), 0);
    		 progress_bar.layout(this.getLeft(),this.getTop(),this.getRight(),this.getTop()+progress_bar.getHeight());
    		 bootom_frame.layout(this.getLeft(), measuredHeight, this.getRight(), measuredHeight + bootom_frame.getHeight());
    	}else if(mScreenState ==  STATE_NORMAL && mLockScroll){
    		top_frame.layout(this.getLeft(), 0, this.getRight(), 0 + top_frame.getHeight());
            progress_bar.layout(this.getLeft(),top_frame.getBottom() -  progress_bar.getHeight(),this.getRight(),top_frame.getBottom());
            ((View) content_frame.getParent()).layout(this.getLeft(), 0 + top_frame.getHeight(),
                    this.getRight(),
                    measuredHeight - bootom_frame.getHeight());
            bootom_frame.layout(this.getLeft(), measuredHeight - bootom_frame.getHeight(), this.getRight(), measuredHeight);
    	}
    }
    
    /**
     * 在touchevent中处理释放过程中的动画效果,包括还原成全屏效果和完全正常的动画过程
     */
    private void revertToFullScreenWithAnimation2()
    {
    	// The animated value is the running total from 0, not a step per frame, and each update
    	// pushes by that total, capped inside pushingToolBarUp. Example: 100 px left and values
    	// 10, 30, 60 move 10, then 30, then the remaining 60.
    	ValueAnimator m = ValueAnimator.ofInt(0,(top_frame.getHeight()-Math.abs(top_frame.getTop()))).setDuration(mAnimationTime);
    	m.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// At the end the state becomes full screen and the children are placed at once,
				// which clears any rounding left by the steps.
				setLayoutState(STATE_FULL_SCREEN, false);
				mAnimationIsRunning = false;
			}
		});
        m.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int distance = (int)animation.getAnimatedValue();
				Log.i("animator", "move:"+distance);
				pushingToolBarUp(distance);
			}
        	
        });
        m.start();
        // Set after start() and cleared in onAnimationEnd, so a release blocks new snaps until the
        // end.
        mAnimationIsRunning = true;
    }
    
    /**
     * View animations only shift where the frames are drawn; the real layout is changed at the end
     * through setLayoutState. One animation object drives the content, top bar and progress bar
     * together, and the bottom bar gets its own.
     */
    private void revertToFullScreenWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
        		   -(top_frame.getHeight()
                           - Math.abs(top_frame.getTop())));
        	    animation.setDuration(ANIMATION_DURATION);
        	    animation.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						top_frame.clearAnimation();
						progress_bar.clearAnimation();
						// Above API 15 a full layout pass is requested; otherwise the children are
						// placed at once.
						if(mSdkVersion>15)
	        	    	setLayoutState(STATE_FULL_SCREEN);
	        	    else
	        	    	setLayoutState(STATE_FULL_SCREEN, false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}});

        	    int measuredHeight;
        	    if (this.getTop() == 0) {
                    measuredHeight = this.getBottom();
                } else {
                    measuredHeight = this.getBottom() - this.getTop();
                }
        	    // The bottom bar translates down by the gap between its bottom edge and this
        	    // view's height.
        	    TranslateAnimation animation_content = new TranslateAnimation(0, 0, 0,
        	    		Math.abs(measuredHeight - bootom_frame.getBottom()));
        	    animation_content.setDuration(ANIMATION_DURATION);
        	    animation_content.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						bootom_frame.clearAnimation();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}});
        	    
        	    // clearAnimation before each start stops any view animation still running on that
        	    // frame.
        	    content_frame.clearAnimation();
        	    content_frame.startAnimation(animation);
                
                top_frame.clearAnimation();
        	    top_frame.startAnimation(animation);
                
                progress_bar.clearAnimation();
        	    progress_bar.startAnimation(animation);
        	    
        	    bootom_frame.clearAnimation();
        	    bootom_frame.startAnimation(animation_content);
    }
    
    /**
     * 在touchevent中处理释放过程中的动画效果,包括还原成全屏效果和完全正常的动画过程
     */
    private void revertToNormalWithAnimation2()
    {
    	// Animates the hidden part of the top bar back, feeding running totals to
    	// pullingToolBarDown, which caps each move at what is left.
    	ValueAnimator m = ValueAnimator.ofInt(0,Math.abs(top_frame.getTop())).setDuration(mAnimationTime);
    	m.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				setLayoutState(STATE_NORMAL, false);
				mAnimationIsRunning = false;
			}
		});
        m.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int distance = (int)animation.getAnimatedValue();
				Log.i("animator", "move:"+distance);
				pullingToolBarDown(distance);
			}
        });
        m.start();
        mAnimationIsRunning = true;
    }
    
    /**
     * View animation counterpart for returning to normal: it translates down by the hidden part of
     * the top bar, then settles the layout at the end.
     */
    private void revertToNormalWithAnimation() {
	    TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
	    		Math.abs(top_frame.getTop()));
	    animation.setDuration(ANIMATION_DURATION);
	    animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					top_frame.clearAnimation();
					progress_bar.clearAnimation();
					if(mSdkVersion>15)
	        	    	setLayoutState(STATE_NORMAL, false);
	        	    else
	        	    	setLayoutState(STATE_NORMAL, false);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}});

	    int measuredHeight;
	    if (this.getTop() == 0) {
            measuredHeight = this.getBottom();
        } else {
            measuredHeight = this.getBottom() - this.getTop();
        }
	    TranslateAnimation animation_t = new TranslateAnimation(0, 0, 0,
	    		-Math.abs(measuredHeight - bootom_frame.getBottom()));
	    animation_t.setDuration(ANIMATION_DURATION);
	    animation_t.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					bootom_frame.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}});
	    
	    top_frame.clearAnimation();
	    top_frame.startAnimation(animation);
        
        progress_bar.clearAnimation();
        progress_bar.startAnimation(animation);
        content_frame.clearAnimation();
        content_frame.startAnimation(animation);
        
        // The bottom bar is animated only above API 15.
        if(mSdkVersion>15){
        	bootom_frame.clearAnimation();
        	bootom_frame.startAnimation(animation_t);
        }
	    
    }
    
	/**
	 * Always calls super with changed set to true, and then overrides the FrameLayout placement
	 * through updateLayout on every pass.
	 */
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(true, l, t, r, b);
    	// The lookup repeats until the three frames are found; the progress bar is picked up in
    	// the same loop but is not part of the check.
    	if(top_frame==null||content_frame==null||bootom_frame==null){
    		int count = this.getChildCount();
    		for(int i=0;i<count;i++){
    			View child = this.getChildAt(i);
    			if(child.getId() == R.id.top_content){
    				this.top_frame=(FrameLayout) child;
    			}else if(child.getId() == R.id.swipeContainer){
    			    content_frame = (FrameLayout) child.findViewById(R.id.main_content);
    			}else if(child.getId() == R.id.bottom_content){
    				this.bootom_frame = (FrameLayout) child;
    			}else if(child.getId() == R.id.progress_bar){
    				this.progress_bar = (ProgressBar) child;
    			}
    		}
    	}
    	updateLayout();
	}
	
	/**
	 * The drag tolerance box depends on the state. Example: a measured height of 1800 gives 360 px
	 * in full screen, 180 in normal and 270 when pending.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mScreenState ==  STATE_FULL_SCREEN) {
			V_TOUCH_SLOP = (int) (0.2f*this.getMeasuredHeight());
		}else if(mScreenState ==  STATE_NORMAL) {
			V_TOUCH_SLOP = (int) (0.1f*this.getMeasuredHeight());
		}else {
			V_TOUCH_SLOP = (int) (0.15f*this.getMeasuredHeight());
		}
		
		// Found again on every measure, apart from the fields, so this works before the first
		// layout.
		View content = null;
		View top = null;
		View bottom = null;		
		
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			
            final View child = getChildAt(i);
			
			if(child.getId() == R.id.swipeContainer)
				content = child;
			else if(child.getId() == R.id.top_content)
				top = child;
			else if(child.getId() == R.id.bottom_content)
				bottom = child;

        }
		//锁定正常状态时，内容区高度需扣除顶部和底部的高度
		if ((mScreenState ==  STATE_NORMAL) && mLockScroll) {
        	// The content is measured again with the parent's height minus the top and bottom
        	// bars, keeping the mode. Example: EXACTLY 1800 with bars of 150 and 120 gives EXACTLY
        	// 1530.
        	MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        	final int contentHeightMeasureSpec =
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() +
                            lp.topMargin + lp.bottomMargin, lp.height);
        	int contentHeight = MeasureSpec.getSize(contentHeightMeasureSpec);
        	int contentHeightMode = MeasureSpec.getMode(contentHeightMeasureSpec);
        	content.measure(widthMeasureSpec, 
        			MeasureSpec.makeMeasureSpec(contentHeight-top.getMeasuredHeight()-bottom.getMeasuredHeight(),contentHeightMode));
        }
		/*检测软键盘是否弹出*/
		checkSoftInputState(heightMeasureSpec);
	}
	
	/**
	 * Order matters: a down records its point and finds the content view, then the hooker, the
	 * touch delegate and the lock can each end dispatch early. Otherwise the drag logic runs, and
	 * the event still goes to the children at the end.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		final int x = (int) ev.getX();
	    final int y = (int) ev.getY();
	    
	    boolean sub_result; 
	    
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            mLastMotionX = x;  
            mLastMotionY = y;
            detectContentView();
        }
	    
		//拦截器分发
	    boolean hooker = mTouchHooker != null ? mTouchHooker.handTouchEvent(ev) : false;
	    if(hooker) return true;
	    
		// A touch delegate takes the event first; the children get it only if the delegate
		// declines, and the drag logic is skipped.
		TouchDelegate m = this.getTouchDelegate();
		if(m!=null){
			boolean mtouch = m.onTouchEvent(ev);
			if(!mtouch)	sub_result = super.dispatchTouchEvent(ev);
			else sub_result = true;
			return sub_result;
		}
		if(mLockScroll){
        	sub_result = super.dispatchTouchEvent(ev);
        	return sub_result;
        }
	    
	    switch (ev.getAction()){
	    	case MotionEvent.ACTION_DOWN: {
	    		// Down time is on the uptime clock that sendEmptyMessageAtTime expects, so the
	    		// flag rises TOUCH_TIME ms after the press.
	    		mHandler.removeMessages(MSG_TOUCH_TIMEOUT);
	    		reachLeastTouchTime = false;
	    		//按照系统标准
	    		mHandler.sendEmptyMessageAtTime(MSG_TOUCH_TIMEOUT, ev.getDownTime()+TOUCH_TIME);
	    		mLastMotionX = x;
		        mLastMotionY = y;
		        // A new gesture starts its reversal reference at the down point and does not move
		        // the bars yet.
		        mLastChangeDirectionMoveY = y;
		        isMoved = false;
		    	break;
	    	}
	    	case MotionEvent.ACTION_MOVE: {
		    	int movespan = 0;
		    	//第一次移动时没有上一次的坐标
	    		if(mLastMoveY != 0)
	    			movespan = Math.abs(mLastMoveY - y);
			    //松开时要响应的方向
	    		int currentMoveDirx = mLastMoveDirection;
	    			// Inside the tolerance box, the bars move only when a step is larger than
	    			// moveTouchSlop and the content cannot scroll further that way. Outside it, a
	    			// downward drag in full screen or an upward drag in normal moves the bars, but
	    			// only if the touch began below the top bar, and the state becomes pending.
	    			if(Math.abs(mLastMotionX-x)<=V_TOUCH_SLOP&&Math.abs(mLastMotionY-y)<=V_TOUCH_SLOP){
	    			if(mContentView!= null&&movespan>moveTouchSlop){
						if(y>mLastMoveY){
							//向下滑动，检测是不是已经滑动到顶部
							boolean canScrollUp = mContentView.canScrollVertically(-1);
							if(!canScrollUp){
								Log.i("scroll", "content view can't  scroll up ....");
								isMoved = true;
							}
						}else if(y<mLastMoveY){
							//向上滑动检测是否滑动到底部
							boolean canScrollDown = mContentView.canScrollVertically(1);
							if(!canScrollDown){
								Log.i("scroll", "content view can't scroll  down.....");
								isMoved = true;
							}
						}
				    }
	    		}else if(((mScreenState==STATE_FULL_SCREEN && y > mLastMoveY)||(mScreenState==STATE_NORMAL && y < mLastMoveY))){
	    			//移动超出误差范围，全屏时下拉或正常时上推才开始移动工具栏
	    			if( mLastMotionY >  top_frame.getBottom()) {
		    			isMoved = true;
	    				changeScreenState(STATE_FULL_SCREEN_PENDING);//change
	    			}
	    		} 
	    		//！！！重要
	    		if(isMoved){
	    			//是否突破了反向移动下的临界值
	    			if(y>mLastChangeDirectionMoveY&&(y-mLastChangeDirectionMoveY)>moveTouchSlop){
	    				currentMoveDirx = MOVE_TO_DOWN;
		    			if(y<mLastMoveY&&mLastMoveDirection == MOVE_TO_DOWN){
		    				mLastChangeDirectionMoveY = y;
		    			}
	    			}else if(y<mLastChangeDirectionMoveY&&(mLastChangeDirectionMoveY-y)>moveTouchSlop){
	    				currentMoveDirx = MOVE_TO_UP;
	    				if(y>mLastMoveY&&mLastMoveDirection == MOVE_TO_UP){
		    				mLastChangeDirectionMoveY = y;
		    			}
	    			}
	    		}
	    		
	    		// Down drags move the bars only when the gesture is more vertical than horizontal
	    		// from the down point and the state is pending or full screen.
	    		if(isMoved && y > mLastMoveY){
	    			//向下拖动
	    			if((Math.abs(y-mLastMotionY) > Math.abs(x-mLastMotionX)) &&(mScreenState ==STATE_FULL_SCREEN_PENDING || mScreenState ==STATE_FULL_SCREEN)){
	    				pullingToolBarDown(movespan);
	    			}
	    		}else if(isMoved && y < mLastMoveY){
	    			//向上拖动
		    		if(Math.abs(y-mLastMotionY) > Math.abs(x-mLastMotionX)&&mScreenState !=STATE_NORMAL &&(mScreenState ==STATE_FULL_SCREEN_PENDING||mScreenState ==STATE_NORMAL)){
		    			pushingToolBarUp(movespan);
		    		}
	    		}
	    		// Saved after the step so the next move's span is measured from this point.
	    		mLastMoveY = y;
	    		Log.i("scroll", "current move direction is:"+currentMoveDirx +" movespan :"+movespan);
	    		mLastMoveDirection = currentMoveDirx;
	    		break;
	    	}
	    	// Cancel falls through to the up handling, so an interrupted drag settles the same
	    	// way.
	    	case MotionEvent.ACTION_CANCEL:
	    		Log.i("scroll", "receive cancel action .........");
	    	case MotionEvent.ACTION_UP: {
		        mLastMotionX = 0;
		        mLastMotionY = 0;
		        // Resetting mLastMoveY to 0 makes the next gesture's first move count as having no
		        // previous point.
		        mLastMoveY = 0;
		        //首先是个正常状态
		        if(top_frame.getTop() == 0){
		        	//此时此刻刚刚执行过上下移动动画，包括touch滑动和点击菜单触发的滑动
		        	//所以重置状态和测量布局边界
		        	setLayoutState(STATE_NORMAL);
		        }else if(top_frame.getBottom() == 0){
		        //全屏时同样也需要重置
		        	setLayoutState(STATE_FULL_SCREEN);

		        }else{
		        	 // With the bars part-way, only the pending state snaps; a state already
		        	 // marked normal or full screen leaves the bars where they are.
		        	 if(mScreenState == STATE_NORMAL){
		        	 }else if(mScreenState == STATE_FULL_SCREEN){
		        	 }else if(mScreenState == STATE_FULL_SCREEN_PENDING){
		        		
		        		 //按最后一次滑动方向决定还原的状态
			        	 if(mLastMoveDirection == MOVE_TO_DOWN && !mAnimationIsRunning){
			        		 revertToNormalWithAnimation2();
			        	 }else{
			        		 if(!mAnimationIsRunning)
			        		 revertToFullScreenWithAnimation2();
			        	 }
		        	 }
		        }
	    		break;
	    	}
	    }
	    // The children always get the event after the drag logic, so the content keeps scrolling
	    // and clicking.
	    sub_result = super.dispatchTouchEvent(ev);
	    return sub_result;
	    
	}
	/**
	 * Returns true when the custom menu was showing and has just been hidden.
	 */
	public boolean dismissContextMenuIfShowing() {
		if(mContextMenu!=null&&mContextMenu.isShowing()){
			mContextMenu.hide();
			return true;
		}
		return false;
	}

	/**
	 * The menu is built by the first match: an EditText keeps the system menu, then the view
	 * itself as listener, then its tag, then mListener. If no listener exists or the chosen one
	 * returns false, the system menu is used.
	 */
	@Override
	public boolean showContextMenuForChild(View originalView) {
		
		mCurMenuInfo = null;
		mContextMenu.clear();
		//对于输入需要保存默认现场
		if(originalView instanceof EditText){
			return super.showContextMenuForChild(originalView);
		}
		boolean ret;
		if(originalView instanceof BrowserContextMenu.ContextMenuListener){
			mContextMenu.setItemClickListener((BrowserContextMenu.ContextMenuListener)originalView);
			//反射获取context信息
			mCurMenuInfo = obtainAndroidContextMenuInfo(originalView);
			ret = ((BrowserContextMenu.ContextMenuListener)originalView).onCreateContextMenu(mContextMenu, originalView, mCurMenuInfo);
		}
		else if(originalView.getTag() instanceof BrowserContextMenu.ContextMenuListener){//
			mContextMenu.setItemClickListener((BrowserContextMenu.ContextMenuListener)(originalView.getTag()));
			//反射获取context信息
			mCurMenuInfo = obtainAndroidContextMenuInfo(originalView);
			ret = ((BrowserContextMenu.ContextMenuListener)(originalView.getTag())).onCreateContextMenu(mContextMenu, originalView, mCurMenuInfo);
		}
		else{
			if(mListener == null){
				return super.showContextMenuForChild(originalView);
			}
			mContextMenu.setItemClickListener(mListener);
			ret = mListener.onCreateContextMenu(mContextMenu, originalView, null);
		}
		if(ret){
			// Anchored at the last recorded touch-down point, which is (0,0) after an up or
			// cancel.
			mContextMenu.show(mLastMotionX,mLastMotionY,-1);
			return true;
		}
		return super.showContextMenuForChild(originalView);
	}
	
	BrowserContextMenu mContextMenu;
	
	BrowserContextMenu.ContextMenuListener mListener;
	
	public void setScreenChangeListener(BrowserFrameStateListener listener)
	{
		this.mBrowserFrameStateListener = listener;
	}
	
	public void setTouchHooker(TouchHooker listener)
	{
		this.mTouchHooker = listener;
	}
	
	public void setContextMenuListener(BrowserContextMenu.ContextMenuListener listener)
	{
		this.mListener = listener;
	}
	
	/**
	 * Locks scrolling and pins full screen, so drags no longer bring the bars back.
	 */
	public void keepFullscreen()
	{
		this.mLockScroll = true;
		setLayoutState(STATE_FULL_SCREEN);
	}
	
	/**
	 * Locks scrolling in the normal state, where content sits between the bars.
	 */
	public void keepNormal()
	{
		this.mLockScroll = true;
		setLayoutState(STATE_NORMAL);
	}
	
	/**
	 * Unlocks dragging, even below API 19 where the constructor locked it, and returns to the
	 * normal state.
	 */
	public void keepAuto(){
		this.mLockScroll = false;
		setLayoutState(STATE_NORMAL);
	}
	
}
