/*
 * A detail screen with a favourite toggle in the shared header's right button, stored through
 * FavoriteManage in the hosting activity's SharedPreferences. onStart looks up the item by
 * getFavID and getFavCategory, sets _favorite and presses the button to match, and hides the
 * bottom layout. Each click flips _favorite, adds or removes the item and saves. onDestroyView
 * releases the pressed look, so the next screen using the same header starts unpressed.
 */
package com.calbeza.interfaces;

import android.view.View;
import android.widget.Toast;

import com.calbeza.base.IHideBottomFragment;
import com.calbeza.fragments.FavoriteManage;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;

public class IFavouriteFragment extends IHideBottomFragment {
	/**
	 * Mirrors whether the current item is stored; each click reads it to choose add or remove,
	 * then inverts it.
	 */
	protected boolean _favorite=false;
	@Override
	public void onStart() {
		super.onStart();
		// The hosting activity must implement IManageFragment, or this cast throws
		// ClassCastException.
		IManageFragment mg = (IManageFragment)this.getActivity();
		FavoriteManage fm=new FavoriteManage(
				((IManageFragment) getActivity()).getSharedPreferences());
		if(fm.contain(getFavID(), getFavCategory())){
			this._favorite=true;
			mg.getHeaderInterface().getRightButton().setPressed(true);
		}else{
			this._favorite=false;
		}
		// Same tag as IManageFragment.FRAGMENT_BOTTOM.
		mg.hideFragmentLayout("fragment_bottom");
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		IManageFragment mg = (IManageFragment)this.getActivity();
		mg.getHeaderInterface().getRightButton().setPressed(false);
	}
	@Override
	public TitleButtonState getLeftButtonState() {
		return new TitleButtonState(true,
				R.drawable.btn_return_style, "",
				new IHeader.OnButtonClickListener(){
					@Override
					public void onClick(View v, IHeader header) {
						getActivity().onBackPressed();
					}
				});
	}
	@Override
	public TitleButtonState getRightButtonState() {
		return new TitleButtonState(true,
				R.drawable.btn_favourite_style, "",
				new IHeader.OnButtonClickListener(){
					@Override
					public void onClick(View v,final IHeader header) {
						FavoriteManage fm=new FavoriteManage(
								((IManageFragment) getActivity()).getSharedPreferences());
						// Remove when already stored, otherwise add with getFavTitle; the button's
						// pressed state is set to match the new state.
						if(_favorite){
							header.getRightButton().setPressed(false);
							fm.removeItem(getFavID(), getFavCategory());
							Toast.makeText(getActivity(), "取消收藏！", Toast.LENGTH_SHORT).show();
						}else{
							header.getRightButton().setFocusable(true);
							// Queues a second setPressed(true) to run after the current touch
							// handling, which could otherwise reset the pressed state just set.
							header.getRightButton().post(new Runnable() {
								@Override
								public void run() {
									_manage.getHeaderInterface().getRightButton().setPressed(true);
								}
							});
							header.getRightButton().setPressed(true);
							fm.addItem(getFavID(),
									getFavTitle(), getFavCategory());
							Toast.makeText(getActivity(), "收藏成功！", Toast.LENGTH_SHORT).show();
						}
						// Flipped after either branch, so the flag and the stored list stay in
						// step; save then writes the change out.
						_favorite=!_favorite;
						fm.save();
					}
				});
	}
	public String getFavID(){
		return "";
	}
	public String getFavTitle(){
		return "";
	}
	public String getFavCategory(){
		return "";
	}
}
