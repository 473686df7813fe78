package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calbeza.interfaces.IBottom;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.struct.BottomItem;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 企业界面Bottom鸟
 * 
 */
@SuppressLint("ResourceAsColor")
public class EnterpriseBottomFragment extends Fragment implements IBottom,CompoundButton.OnCheckedChangeListener {
	private RadioButton[] mRadioButtons;
	private RadioGroup   bottomRadioGroup; 
	private ArrayList<BottomItem> result;
	HashMap<String, Fragment> _bottom2Fragment = new HashMap<String, Fragment>();
	private IManageFragment _Manage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ixx_bottom_fragment_view, container,false);
		_Manage = (IManageFragment) getActivity();
		bottomRadioGroup = (RadioGroup)view.findViewById(R.id.main_radio);
		initRadios();
		return view;
	}

	public void initRadios(){
		// The group must exist before any buttons are built, so this throws instead of failing
		// later on a null group.
		if(bottomRadioGroup == null) throw new IllegalArgumentException("必须有一个RadioGroup");
		try {
			result = StringUtil.parseBottom(getActivity().getAssets().open("enterprise_config.xml"));
			ArrayList<BottomItem> items = new ArrayList<BottomItem>();
			for (BottomItem b : result) {
				if (Boolean.valueOf(b.show)) {
					try {
						items.add(b);
						Class fragmentc = Class.forName(b.fragment);
						Fragment f = null; boolean isfind = false;
						
						// Any fragment of the same class already held by the manager is reused, so
						// a recreated screen does not get a second copy. A removed one leaves a null.
						List<Fragment> list = getFragmentManager().getFragments();
						for(int k=0;k<list.size();k++){
							Log.e("enter", String.valueOf(list.get(k)));
							if(list.get(k) != null && list.get(k).getClass().equals(fragmentc)){
								f = list.get(k); isfind = true;
								break;
							}
						}
						
						if(f == null) f = (Fragment) fragmentc.newInstance();
						
						// Arguments are only attached to a newly created instance; a fragment
						// reused from the manager keeps the arguments it already has.
						if(b.param.trim().length() != 0 && !isfind) {
							Bundle bundle = new Bundle();
							bundle.putString("param", b.param);
							f.setArguments(bundle);}
						_bottom2Fragment.put(b.name, f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			int i = result.size();
			// The array has one slot per config entry, so its indices match result. Hidden entries
			// leave null slots.
			mRadioButtons = new RadioButton[i];
			for(int j=0; j<i; j++){
				
				BottomItem currentItem = result.get(j);
				if(Boolean.valueOf(currentItem.show)) {
					mRadioButtons[j] = createRadioButton();
					mRadioButtons[j].setText(currentItem.title);
					mRadioButtons[j].setGravity(Gravity.CENTER);
					// The icon is looked up by drawable field name from the config's focus value.
					// An unknown name throws NoSuchFieldException and stops building the remaining
					// buttons.
					Field f = R.drawable.class.getField(currentItem.focus);
					mRadioButtons[j].setCompoundDrawablesWithIntrinsicBounds(0,f.getInt(R.drawable.class), 0, 0);
					mRadioButtons[j].setCompoundDrawablePadding(2);
					// This check fires onCheckedChanged, so the first item's fragment is shown
					// while the bar is built. If entry 0 is hidden, nothing starts checked.
					if(j==0) mRadioButtons[0].setChecked(true);
					bottomRadioGroup.addView(mRadioButtons[j]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public RadioButton createRadioButton(){
		RadioButton radioButton = new RadioButton(getActivity());
		radioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,1);
		radioButton.setLayoutParams(params);
		radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
		radioButton.setBackgroundResource(R.drawable.bg_radiobutton);
		radioButton.setPadding(0, 12, 0, 0);
		radioButton.setSingleLine();
		radioButton.setTextColor(android.graphics.Color.WHITE);
		radioButton.setTextSize(15);
		radioButton.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		radioButton.setOnCheckedChangeListener(this);
		return radioButton;
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked == false) return ;
		
			RadioButton radioButton;
			// Button 0 is unchecked first so the initial default does not stay checked next to the
			// new choice; if 0 is the one tapped, the loop checks it again. A hidden entry 0 has no
			// button.
			radioButton = mRadioButtons[0];
			if(radioButton != null) radioButton.setChecked(false);
			
			for(int i=mRadioButtons.length -1;i>=0;i--){
				radioButton = mRadioButtons[i];
				if(radioButton==buttonView){
					radioButton.setChecked(true);
					radioButton.clearFocus();
					BottomItem currentItem = result.get(i);
					onSelectItem(currentItem);
					break;
				}
			}	
	}
	
	public void onSelectItem(BottomItem currentItem){
		// A page opened over a tab (the map, a banner's link) is closed first, so back does not
		// bring it back over the next tab.
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if(_bottom2Fragment.containsKey(currentItem.name)){
			Fragment f = _bottom2Fragment.get(currentItem.name);
			// With arguments present, this fragment's param_key is forwarded to the target, into
			// the arguments it already has, since an active fragment refuses new ones. It returns
			// early when the target is already the current content.
			if(this.getArguments() != null){
				if(f.equals(_Manage.getFragment("fragment_content")))
						return;
				
				if(f.getArguments() == null) f.setArguments(new Bundle());
				f.getArguments().putString("param_key", this.getArguments().getString("param_key"));
			}
			_Manage.setFragment("fragment_content", f, false);
		}			
	
	}


}
