/*
 * A banner that flips through added views with slide animations, both on a timer and on horizontal
 * swipes. A page-dot indicator in its bottom-right corner is kept in step with the flips. init
 * builds the inner flipper and the indicator, then starts a background thread that sleeps and
 * posts a message, so each automatic flip runs on the handler's thread. Swipes go from the
 * flipper's touch listener to a gesture detector, whose onFling flips and sets the direction for
 * later automatic flips. init must run once, before addFlipperView, and detaching the view stops
 * the thread.
 */
package com.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.calbeza.until.Utils;

import java.util.ArrayList;

public class uiViewFlipper extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private final static int FLING_MIN_DISTANCE = 50;
	private final static int FLING_MIN_VELOCITY = 0;
	protected GestureDetector mGestureDetector;
	protected ViewFlipper mviewFlipper;
	protected int ncurrentPage = 0;
	/**
	 * Milliseconds the background thread sleeps between automatic flips.
	 */
	protected int mAuto_time = 3000;
	int	nbaseId = 0x1000;
    Animation mtoleft_in;
    Animation mtoleft_out;
    Animation mtoright_in;
    Animation mtoright_out;    
	Context mParentContext = null;
	/**
	 * Direction of automatic flips, set by the most recent swipe.
	 */
	private boolean showNext = true;
	private boolean isRun = true;
	private final int SHOW_NEXT = 9;
	ArrayList<View> mimgs = new ArrayList<View>();
	uiPageControl mPageControl = null;

	/**
	 * Built without a looper argument, so it handles messages on the thread that constructed the
	 * view, where the flipper may be changed.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_NEXT:
				if (showNext) {
					showNextView();
				} else {
					showPreviousView();
				}
				break;
			}
		};
	};

	Thread thread = new Thread() {
		public void run() {
			// An interrupt ends the loop at once. Clearing isRun alone ends it only after the
			// current sleep and one more flip message.
			while (isRun) {
				try {
					Thread.sleep(mAuto_time);
					Message msg = new Message();
					msg.what = SHOW_NEXT;
					mHandler.sendMessage(msg);
				}catch (InterruptedException ex) {
					break;
				}
			}
		}
	};
	public uiViewFlipper(Context context) {
		super(context);
	}

	public uiViewFlipper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public uiViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context){
		mParentContext = context;
		mviewFlipper = new ViewFlipper(mParentContext);
		mviewFlipper.setId(nbaseId++);
		mGestureDetector = new GestureDetector(mParentContext, this);
		mviewFlipper.setOnTouchListener(this);
		// A long-clickable view consumes the touch stream in its own onTouchEvent when the
		// listener returns false. That keeps the detector receiving the move and up events onFling
		// needs, even though onDown returns false.
		mviewFlipper.setLongClickable(true);
	  	// Each animation moves by the view's own width over one second. To-left brings the new
	  	// view in from the right and pushes the old one out to the left; to-right is the mirror
	  	// image.
	  	mtoleft_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
	  	mtoleft_in.setDuration(1000);
	  	mtoleft_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
	  	mtoleft_out.setDuration(1000);
	  	mtoright_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
	  	mtoright_in.setDuration(1000);
	  	mtoright_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,1.0f,Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f);
	  	mtoright_out.setDuration(1000);
	  	
	  	DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
	  	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	  	addView(mviewFlipper, lp);
	  	lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	  	lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	  	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	  	lp.bottomMargin = Utils.ScaleCoordinate(10, dm.density);
	  	mPageControl = new uiPageControl(mParentContext);
	  	mPageControl.setBackgroundColor(0xffffff);
	  	addView(mPageControl, lp);
		// A Thread can be started only once, so a second init call throws here.
		thread.start();
	}
	
	public void addFlipperView(View v, int width, int height){
		mimgs.add(v);
		// The indicator is resized to one dot per added view.
		mPageControl.setCount(mimgs.size());
		mviewFlipper.addView(v, width, height);
	}
	
	public void setFlipperAnimation(Animation toleft_in,Animation toleft_out, Animation toright_in, Animation toright_out){
	    // A null argument keeps the current animation. New ones take effect from the next flip,
	    // because every flip sets its animations again.
	    if (toleft_in != null)
	    	mtoleft_in = toleft_in;
	    if (toleft_out != null)
	    	mtoleft_out = toleft_out;		    
	    if (toright_in != null)
	    	mtoright_in = toright_in;
	    if (toright_out != null)
	    	mtoright_out = toright_out;		    
	}
	
	/**
	 * The screens build a new flipper each time they build their view, so a detached one is done:
	 * its auto-flip thread ends here.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isRun = false;
		thread.interrupt();
	}

	@Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.mGestureDetector.onTouchEvent(event);
    }
  
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }  
 
     
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null)   return false;
        // A swipe needs more than 50 px of horizontal travel and any nonzero horizontal velocity:
        // down at x=300 and up at x=200 is a 100 px leftward swipe.
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // 当手指从右边往左边滑动时，展示下一视图
            showNextView();
            showNext = true;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            // 当手指从左边往右边滑动时，展示上一视图
            showPreviousView();
            showNext = false;
        }
        return false;
	}

	private void showNextView() {
		mviewFlipper.setInAnimation(mtoleft_in); 
		mviewFlipper.setOutAnimation(mtoleft_out);
        mviewFlipper.showNext();
        ncurrentPage++;
        mPageControl.next(1);
    }
  
	private void showPreviousView()  {
		mviewFlipper.setInAnimation(mtoright_in); 
		mviewFlipper.setOutAnimation(mtoright_out);
		mviewFlipper.showPrevious();
		mPageControl.previou(1);
    }

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}
	
}
