/*
 * Shows saved favourites by category, with a row of category tabs above a list. onCreateView
 * builds one tab per FavoriteManage category, marks the tab matching _curKey, creates
 * FavoriteManage from the activity's shared preferences and fills the list; tapping a tab refills
 * it for that key. Tapping a row loads the fragment class named by the category key and shows it
 * in "fragment_content" with "id,title". onStart wires the header's back and clear-all buttons,
 * and onDestroyView shows the "fragment_bottom" layout again.
 */
package com.calbeza.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.calbeza.base.IHideBottomFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.Utils;

public class FavoriteFragment extends IHideBottomFragment {
	UITableView tableView;
	IManageFragment _Manage = null;
	LinearLayout _currentView = null;
	String _errorMsg = "网络不给力！";
	FavoriteManage _fm = null;
	TextView _curCategoryView = null;
	/**
	 * Key of the selected category, which is also the class name used to open its favourites.
	 */
	String _curKey = null;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favourite_uitableview, container, false);
		tableView = (UITableView)v.findViewById(R.id.tableView);
		_currentView = new LinearLayout(getActivity());
		_currentView.setOrientation(LinearLayout.VERTICAL);
		tableView.setBackgroundColor(Color.WHITE);
		LinearLayout category = new LinearLayout(getActivity());
		for (FavoriteManage.Category c:FavoriteManage.getCategoryNameMap()){
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			TextView tv = new TextView(getActivity());
			tv.setText(c.name);
			tv.setTag(c.key);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					_curCategoryView.setTextColor(Color.BLACK);
					_curCategoryView  = (TextView)view;
					// The selected tab's text uses 0x80808080, and the previously selected tab
					// goes back to black.
					_curCategoryView.setTextColor(0x80808080);
					_curKey = view.getTag().toString();
					initFavoriteView(tableView,_curKey);
				}
			});
			category.addView(tv,lp);
			// The first tab is the default. On the first build _curKey is null and takes the first
			// key; on later builds the tab whose key equals _curKey is chosen instead, so with
			// categories A and B and _curKey B, the B tab ends up selected.
			if(_curCategoryView == null){
				_curCategoryView = tv;
			}
			if(_curKey == null){
				_curKey = c.key;
				continue;
			}
			if(_curKey.equals(c.key)){
				_curCategoryView = tv;
			}
		}
		DisplayMetrics dm = getActivity().getApplicationContext().getResources().getDisplayMetrics();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, Utils.ScaleCoordinate(10, dm.density), 0, Utils.ScaleCoordinate(10, dm.density));
		_currentView.addView(category,lp);
		_currentView.addView(v,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The activity must implement IManageFragment, and _fm must exist before initFavoriteView
		// below reads it.
		_Manage = (IManageFragment)getActivity();
		_fm = new FavoriteManage(_Manage.getSharedPreferences());
		_curCategoryView.setTextColor(0x80808080);
		initFavoriteView(tableView,_curCategoryView.getTag().toString());
		return _currentView;
	}
	
	public void initFavoriteView(UITableView v,final String category){
		// Clears the rows and replaces the click listener, so each call shows and opens only the
		// given category.
		v.clear();
		v.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				// Rows were added in getItems order, so the tapped index addresses the same list.
				String id = _fm.getItems(category).get(index).id;
				String title = _fm.getItems(category).get(index).title;
				try{
					// The key must name a Fragment class with a public no-argument constructor;
					// any failure is caught and nothing opens.
					Class<?> fragmentc = Class.forName(category);
					Fragment fragment = (Fragment)fragmentc.newInstance();
					Bundle bundle = new Bundle();
					bundle.putString("param_key", id + "," + title);
					fragment.setArguments(bundle);
					_Manage.setFragment("fragment_content", fragment,true);
				}catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		});
	    // When there are no items, nothing is added and commit is skipped.
	    if(_fm.getItems(category)!= null){
		   for(FavoriteManage.FavoriteItem f:_fm.getItems(category)){
			   v.addBasicItem(f.title);
		   }
		   tableView.commit();
		}								
	}
	@Override
	public void onStart() {
		super.onStart();
		_Manage.getHeaderInterface().setTitle("收藏夹");
		_Manage.getHeaderInterface().setRButton(true,"");
		_Manage.getHeaderInterface().setLButton(true,"");
		_Manage.getHeaderInterface().getLeftButton().setBackgroundResource(R.drawable.btn_return_style);
		_Manage.getHeaderInterface().setLeftClickListener(new IHeader.OnButtonClickListener() {
			
			@Override
			public void onClick(View v, IHeader header) {
				getActivity().onBackPressed();
			}
		});

		_Manage.getHeaderInterface().getRightButton().setBackgroundResource(R.drawable.menu_clearfavorite_button_style);
		_Manage.getHeaderInterface().setRightClickListener(new IHeader.OnButtonClickListener() {
			
			@Override
			public void onClick(View v, IHeader header) {
				new AlertDialog.Builder(getActivity())
		        .setTitle("提示")
		        .setMessage("确定清除所有收藏?")
		        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
		           @Override
					public void onClick(DialogInterface dialog, int which) {
		             //click cancel
		           }
		        })
		        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		            @Override
					public void onClick(DialogInterface dialog, int whichButton) {
		             //click ok
		            	_fm.clear();
		            	// After clearing, the selected category is redrawn from _fm.
		            	initFavoriteView(tableView,_curKey);
		            }
		        })
		        .show();
			}
		});
	}
	@Override
	public void onDestroyView() {
		// Shows the "fragment_bottom" layout again once this view is gone.
		super.onDestroyView();
		((IManageFragment)getActivity()).showFragmentLayout("fragment_bottom");
	}
}
