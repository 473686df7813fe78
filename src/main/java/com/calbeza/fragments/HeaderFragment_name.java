/*
 * Title bar fragment with a title text and optional left and right buttons. setLButton and
 * setRButton store each button's visibility in a field as well as on the view. The first onStart
 * applies those fields and wires the buttons to two fixed click handlers. Those handlers forward
 * to whichever listener is current at click time, so setLeftClickListener and
 * setRightClickListener can swap listeners at any point. Every setter and getter reads mCurView,
 * so onCreateView must have run first.
 */
package com.calbeza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbeza.interfaces.IHeader;
import com.calbeza.trade.client_bjshw.R;

public class HeaderFragment_name extends Fragment implements IHeader 
{
	OnButtonClickListener mLeftListener = null;
	OnButtonClickListener mRightListener = null;
	
	/**
	 * Both buttons start hidden until setLButton or setRButton shows them.
	 */
	int mLbtnVisible = View.GONE;
	int mRbtnVisible = View.GONE;
	
	/**
	 * Keeps the wiring in onStart to once per fragment instance instead of every restart.
	 */
	boolean mInit = false;
	View mCurView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) 
	{
		mCurView = inflater.inflate(R.layout.title_name_fragment, container,false);
		return mCurView;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(!mInit)
		{
			TextView titleView = (TextView)mCurView.findViewById(R.id.header_fragment_name_appname);
			// Only an empty title is replaced by the app name, so a title already set through
			// setTitle is kept.
			if(titleView.getText().toString() != null && titleView.getText().toString().equals(""))
			{
				String name = getActivity().getResources().getString(R.string.app_name);
				titleView.setText(name);
			}
			mInit = true;
			
			// The fields are applied here because setLButton or setRButton may have been called
			// before the first start.
			Button btn = (Button)mCurView.findViewById(R.id.header_fragment_name_button_left);
			btn.setOnClickListener(monLeftClick);
			btn.setVisibility(mLbtnVisible);
			Button btn1 = (Button)mCurView.findViewById(R.id.header_fragment_name_button_right);
			btn1.setOnClickListener(monRightClick);
			btn1.setVisibility(mRbtnVisible);
		}
	}

	@Override
	public void setTitle(CharSequence name) {
		String title = name.toString();
		TextView titleView = (TextView)mCurView.findViewById(R.id.header_fragment_name_appname);
		// Titles of 9 or more characters keep their first 7 characters plus "..."; for example,
		// "ABCDEFGHIJ" becomes "ABCDEFG...", while an 8-character title is shown whole.
		if(title.length() >= 9)
		{
			title = title.substring(0, 7) + "...";
		}
		titleView.setText(title);			
	}

	@Override
	public void setLButton(boolean visible,String name) 
	{
		Button btn = (Button)mCurView.findViewById(R.id.header_fragment_name_button_left);
		if(!visible)
		{
			mLbtnVisible = View.GONE;
			btn.setVisibility(View.GONE);
		}
		else
		{
			btn.setText(name);
			mLbtnVisible = View.VISIBLE;
			btn.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void setRButton(boolean visible,String name) 
	{
		Button btn = (Button)mCurView.findViewById(R.id.header_fragment_name_button_right);
		if(!visible)
		{
			mRbtnVisible = View.GONE;
			btn.setVisibility(View.GONE);
		}
		else
		{
			btn.setText(name);
			mRbtnVisible = View.VISIBLE;
			btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public OnButtonClickListener  setLeftClickListener(OnButtonClickListener click) 
	{
		// Returns the previous listener so the caller can restore it later; passing null stops
		// forwarding.
		OnButtonClickListener pre = mLeftListener; 
		mLeftListener = click;
		return pre;
	}

	@Override
	public OnButtonClickListener  setRightClickListener(OnButtonClickListener click) 
	{
		OnButtonClickListener pre = mRightListener; 
		mRightListener = click;
		return pre;
	}
	
	@Override
	public Button getLeftButton()
	{
		return (Button)mCurView.findViewById(R.id.header_fragment_name_button_left);
	}
	
	@Override
	public Button getRightButton()
	{
		return (Button)mCurView.findViewById(R.id.header_fragment_name_button_right);
	}
	
	/**
	 * Checks mLeftListener on each click rather than binding it once, and passes this header along
	 * with the view so the listener can change the title or buttons.
	 */
	View.OnClickListener monLeftClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			if(mLeftListener != null)
			{
				mLeftListener.onClick(v,HeaderFragment_name.this);
			}
		}
		
	};
	
	View.OnClickListener monRightClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if(mRightListener != null)
			{
				mRightListener.onClick(v,HeaderFragment_name.this);
			}
		}
	};

	@Override
	public CharSequence getTitle() {
		TextView titleView = (TextView)mCurView.findViewById(R.id.header_fragment_name_appname);
		return titleView.getText();
	}
	
}
