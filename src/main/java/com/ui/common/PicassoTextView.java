/*
 * A text view that acts as a Picasso Target, so each stage of an image load shows a picture above
 * its text. The placeholder shows when loading starts, then the loaded bitmap or the error
 * drawable replaces it. All three callbacks fill the top compound slot and leave a 10-pixel gap to
 * the text.
 */
package com.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoTextView extends TextView  implements Target {
	private Context mContext = null;
	public PicassoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public PicassoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PicassoTextView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		// Every call sets all four slots, so a null placeholder clears the top slot and the side
		// and bottom slots are always left empty.
		setCompoundDrawablesWithIntrinsicBounds(null, placeHolderDrawable, null, null);
		setCompoundDrawablePadding(10);  
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmapPic, Picasso.LoadedFrom from) {
		// Passing the resources lets the drawable scale the bitmap for the screen density.
		Drawable d = new BitmapDrawable(mContext.getResources(), bitmapPic);
		setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
		setCompoundDrawablePadding(10);
	}
	
	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null);
		setCompoundDrawablePadding(10);
	}
}
