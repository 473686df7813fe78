/*
 * Builds the bottom tab bar from the items parsed out of the assets file config.xml, and swaps the
 * activity's "fragment_content" slot when a tab is picked. initRadios runs on each view creation:
 * it first maps each shown item's name to a Fragment instance, then creates one RadioButton per
 * shown item. onCheckedChanged turns a checked button back into its item by array index, and
 * onSelectItem clears the back stack before installing the mapped fragment. The host activity must
 * implement IManageFragment, since onCreateView casts it.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;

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

@SuppressLint("ResourceAsColor")
public class BottomFragment extends Fragment implements  IBottom,
		OnCheckedChangeListener {

	private RadioGroup bottomRadioGroup;
	private RadioButton[] mRadioButtons;
	private ArrayList<BottomItem> result;
	private IManageFragment _Manage;
	/**
	 * Keyed by BottomItem.name and filled only for shown items whose fragment class loaded, so a
	 * tab with no entry here changes nothing in onSelectItem.
	 */
	HashMap<String, Fragment> _bottom2Fragment = new HashMap<String, Fragment>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ixx_bottom_fragment_view,
				container, false);
		_Manage = (IManageFragment) getActivity();
		bottomRadioGroup = (RadioGroup) view.findViewById(R.id.main_radio);
		initRadios();
		return view;
	}


	public void initRadios() {
		if (bottomRadioGroup == null) {
			throw new IllegalArgumentException("必须有一个RadioGroup");
		}
		try {
			result = StringUtil
					.parseBottom(getActivity().getAssets().open("config.xml"));
			
			ArrayList<BottomItem> items = new ArrayList<BottomItem>();
			for(BottomItem b : result){
					// Boolean.valueOf is true only for the text "true" in any letter case, so any
					// other value, or null, hides the item.
					if(Boolean.valueOf(b.show)){
						try {
							//add Fragment to  HashMap 
							items.add(b);
							Class<?> fragmentc = Class.forName(b.fragment);
							Fragment fragment = null;
							boolean isfind = false;
							List<Fragment> list = getFragmentManager().getFragments(); //reuse a fragment of this class the manager already holds; a removed one leaves a null
							for(int i=0;i<list.size();i++){
								if(list.get(i)!=null&&list.get(i).getClass().equals(fragmentc)){
									fragment = list.get(i);
									isfind = true;
									break;
								}
							}if(b.fragment.equals("com.calbeza.fragments.HomeFragment")
									&& fragmentc.isInstance(_Manage.getFragment("fragment_content"))){
								// For the home item, the fragment already in the content slot wins
								// over one found in the manager, so the home tab reuses the screen
								// already showing.
								fragment = _Manage.getFragment("fragment_content");
							}
							if(fragment==null)
								fragment = (Fragment) fragmentc.newInstance();
							// The Bundle is set only when no fragment of this class was found in
							// the manager, so a reused managed fragment keeps the arguments it
							// already has.
							if(b.param.trim().length()!=0){
								if(!isfind){
									Bundle bundle = new Bundle();
									bundle.putString("param", b.param);
									fragment.setArguments(bundle);
								}
							}
							_bottom2Fragment.put(b.name,fragment);
									
						} catch (Exception e) {
							// A failure for one item, such as an unknown class name, only drops
							// that item from the map, and the loop goes on with the next.
							e.printStackTrace();
						}
					}
			}
			
			// The array has one slot per parsed item, shown or not, so index j equals the index
			// into result; hidden items leave a null slot that never matches the sender in
			// onCheckedChanged.
			int i = result.size();
			mRadioButtons = new RadioButton[i];
			for (int j = 0; j < i; j++) {
				BottomItem currentItem = result.get(j);
				if (Boolean.valueOf(currentItem.show)) {
					mRadioButtons[j] = createRadioButton();
					mRadioButtons[j].setText(currentItem.title);
					mRadioButtons[j].setGravity(Gravity.CENTER);
					// The icon is looked up by reflection: focus must name a static field of
					// R.drawable. A name with no such field throws NoSuchFieldException, which
					// ends the loop, so no later button is added.
					Field f = R.drawable.class
							.getField(currentItem.focus);
					mRadioButtons[j].setCompoundDrawablesWithIntrinsicBounds(
							0, f.getInt(R.drawable.class), 0, 0);
					mRadioButtons[j].setCompoundDrawablePadding(2);
					// Only index 0 is checked at start, and only if that item is shown. The
					// listener is already set, so this call reaches onCheckedChanged and selects
					// the first item.
					if (j == 0) {
						mRadioButtons[0].setChecked(true);
					}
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

	   /**
     * 底部RadioButton
     */
    public RadioButton createRadioButton() {
        RadioButton radioButton = new RadioButton(getActivity());
        radioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, 1.0f);
        radioButton.setLayoutParams(params);
        radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
        radioButton.setBackgroundResource(R.drawable.bg_radiobutton);
        radioButton.setPadding(0, 12, 0, 0);
        radioButton.setSingleLine();
        radioButton.setTextColor(Color.WHITE);
        radioButton.setTextSize(15.0f);
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        radioButton.setOnCheckedChangeListener(this);
        return radioButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, 
    		boolean isChecked) {
        if (isChecked) {
            // Button 0 is unchecked first, then the sender is found by identity and checked again;
            // its index also picks the BottomItem from result.
            RadioButton radioButton = mRadioButtons[0];
            if (radioButton != null)
                radioButton.setChecked(false);
            for (int i = mRadioButtons.length - 1; i >= 0; i--) {
                radioButton = mRadioButtons[i];
                if (radioButton == compoundButton) {
                    radioButton.setChecked(true);
                    radioButton.clearFocus();
                    BottomItem currentItem = result.get(i);
                    onSelectItem(currentItem);
                    break;
                }
            }
        }
    }
    
    public void onSelectItem(BottomItem currentItem){
    	// Every back-stack entry is popped and executed at once, so the chosen tab starts from the
    	// root content and not from a detail page.
    	int count = getActivity().getSupportFragmentManager().
    			getBackStackEntryCount();
		while (count-- > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
			getActivity().getSupportFragmentManager().
								executePendingTransactions();
		}
		
		if(_bottom2Fragment.containsKey(currentItem.name)){
			// The swap is skipped when the mapped fragment is already in the slot, so tapping the
			// current tab again does not reload it.
			if(!_Manage.getFragment("fragment_content").equals(
					_bottom2Fragment.get(currentItem.name))){
				_Manage.setFragment("fragment_content",
					_bottom2Fragment.get(currentItem.name),false);
			}
		}
		
		
    }
}
