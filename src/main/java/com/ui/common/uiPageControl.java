/*
 * Draws a row of embossed dots marking the current page out of a count, with the selected dot in a
 * second colour. setCount sizes the view to fit the dots. next and previou move the selection with
 * wrap-around, and onDraw paints the dots left to right.
 */
package com.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class uiPageControl extends RelativeLayout {
	float	 mSpace = 5;
	float	 mCirleR = 2;
	int 	 mCount = 0;
	int		 mCurPage = 0;
	Paint    mDrP = new Paint();
	Paint    mDrPSelect = new Paint();
	public uiPageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public uiPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public uiPageControl(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		// A ViewGroup skips onDraw unless told it draws, and the dots are drawn there.
		setWillNotDraw(false);
		float [] direction = new float[] { 1, 1, 1 };
		float light = 0.4f;
		float specular = 6;
		float blur = 3.5f;
		EmbossMaskFilter emboss = new EmbossMaskFilter(direction, light, specular, blur);
		
		mDrP.setColor(0xffffffff);
		mDrP.setMaskFilter(emboss);

		mDrPSelect.setMaskFilter(emboss);
		mDrPSelect.setColor(0xffff0000);

		// Spacing and radius start in dp and are converted to pixels here.
		mSpace *= context.getApplicationContext().getResources().getDisplayMetrics().density;
		mCirleR *= context.getApplicationContext().getResources().getDisplayMetrics().density;
	}
	
	public void setCount(int count){
		mCount = count;
		// The view must already have layout params, so it has to be added to a parent before
		// setCount is called.
		ViewGroup.LayoutParams lps = 	getLayoutParams();
		// At density 2 (space 10, radius 4), 3 dots give a width of 8*3 + 10*4 = 64 and a height
		// of 20 + 8 = 28.
		lps.width = Math.round(mCirleR*2*count + mSpace* (count+ 1));
		lps.height = Math.round(mSpace*2 +  mCirleR*2);
		setLayoutParams(lps);
		invalidate();
	}
	
	public int getCurrent(){
		return mCurPage;
	}
	
	public int getCount(){
		return mCount;
	}
	
	public void next(int step){
		if (mCount == 0){
			return;
		}
		mCurPage =  (mCurPage + step) % mCount;
		invalidate();
	}
	
	public void previou(int step){
		if (mCount == 0){
			return;
		}
		if (step > mCount){
			step = step % mCount;
		}
		// Adding mCount keeps the result non-negative: with 4 pages, going back 3 from page 1
		// gives (1 - 3 + 4) % 4 = 2.
		mCurPage = (mCurPage - step + mCount) % mCount;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The first dot's centre sits one gap plus one radius in from the top-left corner, and
		// each later dot is one gap plus one diameter further right.
		float x = mSpace+ mCirleR;
		float y = mSpace+ mCirleR;
		for(int i=0; i<mCount; i++){
			if (i != mCurPage){
				canvas.drawCircle(x, y, mCirleR, mDrP);
			}
			else{
				canvas.drawCircle(x, y, mCirleR, mDrPSelect);
			}
			x+= (mSpace + mCirleR*2); 
		}
	}
}
