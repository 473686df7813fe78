/*
 * A single app-wide loading popup. show builds a background image with a spinning front image
 * centred over it and shows them in a popup over the parent's window; dismiss hides it. The popup
 * is held in a static field, so all callers share it and only one shows at a time.
 */
package com.ui.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calbeza.trade.client_bjshw.R;

public class waitView {
	static PopupWindow mPopupWindow = null;
	public static void show(Context ctx, View parent){
		// Returns without showing anything while a popup is already up, so repeated calls do not
		// stack popups.
		if (ctx == null || (mPopupWindow != null && mPopupWindow.isShowing())){
			return;
		}
		RelativeLayout v = new RelativeLayout(ctx);

		ImageView iv = new ImageView(ctx);
		iv.setImageResource(R.drawable.loading_view_backgroud);
		RelativeLayout.LayoutParams  lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);      
		v.addView(iv, lp);
		
		ImageView iv1 = new ImageView(ctx);
		iv1.setImageResource(R.drawable.loading_view_front);
		// The image pivots about its centre. It turns once per second, repeats forever, and stays
		// at constant speed.
		RotateAnimation ra = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		ra.setInterpolator(new LinearInterpolator());
		iv1.startAnimation(ra);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);      
		v.addView(iv1, lp);

		// The popup wraps its content and is centred, with no offset, in the window that holds
		// parent.
		mPopupWindow = new PopupWindow(v, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public static void dismiss(){
		// After dismissal the old popup stays in the field, so isShowing reports false until show
		// runs again.
		if (mPopupWindow !=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	public static boolean isShowing(){
		if (mPopupWindow !=null){
			return mPopupWindow.isShowing();
		}
		return false;
	}
}
