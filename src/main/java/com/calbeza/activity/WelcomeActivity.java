/*
 * Shows a splash screen built in code (a full-screen background, an icon near the top and an image
 * pinned to the bottom) and fades it in with an animation. When the animation ends it starts
 * MainActivity and finishes itself; key-downs skip the default Activity handling while it runs.
 */
package com.calbeza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.Utils;

public class WelcomeActivity extends Activity implements AnimationListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		
		// Both margins below pass through Utils.ScaleCoordinate together with this density.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout rout=new RelativeLayout(this);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.setContentView(rout, lp);
		
		ImageView iv=new ImageView(this);
		iv.setBackgroundResource(R.drawable.img_logon);
		iv.setScaleType(ScaleType.FIT_CENTER);
		LayoutParams lp1=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		rout.addView(iv,lp1);
		
		ImageView iv1=new ImageView(this);
		iv1.setImageResource(R.drawable.ic_launcher);
		LayoutParams lp2=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.setMargins(0,Utils.ScaleCoordinate(100,dm.density),0,0);
		
		rout.addView(iv1,lp2);
		
		ImageView iv2=new ImageView(this);
		iv2.setImageResource(R.drawable.start_view_bottom_text);
		LayoutParams lp3=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp3.setMargins(0, 0, 0, Utils.ScaleCoordinate(26,dm.density));
		
		rout.addView(iv2,lp3);
		
		Animation alphaAnimation  = AnimationUtils.loadAnimation(this, R.anim.welcomealph);
		// Fill-after keeps the final animation state on the layout once it ends instead of
		// snapping back before the next activity appears.
		alphaAnimation.setFillEnabled(true);
		alphaAnimation.setFillAfter(true);
		rout.setAnimation(alphaAnimation);
		// This listener is what moves on to MainActivity; without it the splash would stay.
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation)
	{	
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// The first call sets the transition for starting MainActivity, the second the one for
		// finishing this activity.
		overridePendingTransition(R.anim.untilcommon_activity_in, R.anim.untilcommon_activity_out);
		finish();
		overridePendingTransition(R.anim.untilcommon_activity_in, R.anim.untilcommon_activity_out);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Returns false for every key without calling super, so the default back handling that
		// Activity starts in onKeyDown is skipped.
		return false;
	}

}
