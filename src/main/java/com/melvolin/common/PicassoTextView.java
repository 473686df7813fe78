/*
 * A TextView that serves as a Picasso Target, so a Picasso request can load an image straight into
 * it and show it above the text. Each callback (placeholder, loaded bitmap, error) replaces the
 * top compound drawable and sets a 10-pixel gap between image and text.
 */
package com.melvolin.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoTextView extends TextView implements Target {
    /**
     * Kept from construction so onBitmapLoaded can reach Resources.
     */
    private Context mContext;

    public PicassoTextView(Context context) {
        super(context);
        this.mContext = context;
    }

    public PicassoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PicassoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // A null placeholder simply clears the top drawable.
        this.setCompoundDrawablesWithIntrinsicBounds(null, placeHolderDrawable, null, null);
        this.setCompoundDrawablePadding(10);

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmapPic, Picasso.LoadedFrom loadedFrom) {
        // Passing Resources gives the drawable the screen's density for sizing.
        Drawable d = new BitmapDrawable(mContext.getResources(), bitmapPic);
        this.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
        this.setCompoundDrawablePadding(10);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

        this.setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null);
        this.setCompoundDrawablePadding(10);

    }

}
