/*
 * A horizontally scrolling row of caller-supplied item views that draws a highlight drawable
 * behind the selected item. When another item is tapped, the highlight slides over to it. init
 * builds the row and wires each item's click to set the target rectangle and index. onDraw then
 * moves the drawn rectangle toward that target and reposts a redraw every 20 ms until the two
 * meet. init must run before any click, and the highlight drawable must be non-null whenever items
 * exist.
 */
package com.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class uiNavigateBar_HSV extends HorizontalScrollView {
	OnClickListener mItemClickListener = null;
	ArrayList<View>	mViews = null;
	int				mCurrentIndex = 0;
	int 			mMargin = 0;
	Drawable 		_drawBg = null;
	/**
	 * mDrawRt is where the highlight should end up, and mDrawRtCurrent is where it is drawn on
	 * this frame.
	 */
	Rect			mDrawRt = new Rect();
	Rect			mDrawRtCurrent = new Rect();
	Paint       	mPaint = new Paint();
	private Context mContext ;
	public uiNavigateBar_HSV(Context context) {
		super(context);
		mContext = context;
	}
	
	public void init(ArrayList<View> views, int  margin, Drawable drawbg, OnClickListener listener){
		setHorizontalScrollBarEnabled(false);
		RelativeLayout rout = new RelativeLayout(mContext);
		LinearLayout lout = new LinearLayout(mContext);
		mViews = views;
		// The new row starts on its first item, and the highlight is measured again.
		mCurrentIndex = 0;
		mDrawRt.setEmpty();
		mDrawRtCurrent.setEmpty();
		mMargin = margin;
		_drawBg = drawbg;
		// A HorizontalScrollView accepts only one direct child, so a repeated init clears the old
		// row before adding the new one.
		if (getChildCount() != 0){
			removeAllViews();
		}
		addView(rout, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rout.addView(lout, rlp);
		
		mItemClickListener = listener;

		mPaint.setColor(0xff8E0404);

		for(View v: views){
			LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			args.setMargins(margin, 0, margin, 0);
			lout.addView(v, args);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clicked) {
					final int index = mViews.indexOf(clicked);
					calculateRect(clicked, mDrawRt);
					// The drawn rectangle keeps its left edge but takes the new item's width, so
					// only its horizontal position animates.
					if (mDrawRtCurrent.width() != mDrawRt.width()){
						mDrawRtCurrent.right = mDrawRtCurrent.left+ mDrawRt.width();
					}
					if (mCurrentIndex != index){
						mCurrentIndex = index;
						invalidate();
					}
					if (mItemClickListener != null)
						mItemClickListener.onClick(clicked);
				}
			});
		}
	}
	
	/**
	 * Takes the view's bounds in its parent row's coordinates and shifts them down by the view's
	 * top padding.
	 */
	void calculateRect(View v, Rect r){
		v.getHitRect((r));
		r.offset(0, v.getPaddingTop());
	}


	Runnable _runable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mViews == null || mViews.size()==0)
			return;
		// A rectangle is empty after init, or when it was measured before layout and came out with
		// zero size; then it is measured again from the selected item.
		if (mDrawRt.isEmpty()){
			View cv = mViews.get(mCurrentIndex);
			calculateRect(cv, mDrawRt);
		}
		
		if (mDrawRtCurrent.isEmpty()){
			View cv = mViews.get(mCurrentIndex);
			calculateRect(cv, mDrawRtCurrent);
		}
		// Move the highlight a third of the remaining distance per frame toward the selected item
		boolean redraw = false;
		// Integer division: a 100 px gap moves 33, then 22, 15, 10 and so on. Once the gap is
		// under 3 px the step is 0, and the rectangle snaps onto the item.
		int step = Math.round(Math.abs(mDrawRtCurrent.left - mDrawRt.left)/3);
		if (step == 0 || (Math.abs(mDrawRtCurrent.left - mDrawRt.left) <= step)){
			View cv = mViews.get(mCurrentIndex);
			calculateRect(cv, mDrawRtCurrent);
		}
		
		if (mDrawRtCurrent.left > mDrawRt.left){
			mDrawRtCurrent.offset(-step, 0);
			redraw = true;
		}
		else if (mDrawRtCurrent.left < mDrawRt.left){
			mDrawRtCurrent.offset(step, 0);
			redraw = true;
		}
		// View draws children after onDraw, so the highlight drawn here sits behind the items.
		_drawBg.setBounds(mDrawRtCurrent);
		_drawBg.draw(canvas);
		if (redraw)
			postDelayed(_runable, 20);
	}
}
