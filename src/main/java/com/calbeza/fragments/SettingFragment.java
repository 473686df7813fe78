/*
 * Builds a settings screen as a one-group table whose rows each run an action when tapped.
 * onCreateView makes a fresh inner adapter, fills its item list and binds it to the table view.
 * The adapter maps each row index to an item holding the row's title and its click listener. Four
 * rows open screens or activities, one shares the app, and one shows a toast. When the view is
 * torn down, the hosting activity is asked to show the bottom bar again.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.Zxing.activity.CaptureActivity;
import com.calbeza.base.IHideBottomFragment;
import com.calbeza.dataprodiver.fetchInfoData;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;
import fr.days.android.uitableview.view.UITableView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingFragment extends IHideBottomFragment {

	/**
	 * Replaced in every onCreateView, so it holds no state across view recreation.
	 */
	EnterpriseUITableViewAdapter _enterAdapter;
	LinearLayout _currentView = null;
	public String phone = "";
	public String url = "";
	public String about = "";
	public String baseurl = "";

	public JSONObject _initData = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.e("fragment", "create");
		// 生成View
		_currentView = (LinearLayout) inflater.inflate(R.layout.layout_common_uitableview, container, false);
		// A new adapter starts with an empty list, so filling it here adds the six rows exactly
		// once per view.
		_enterAdapter = new EnterpriseUITableViewAdapter();
		_enterAdapter.appendToList();
		UITableView tableview = (UITableView) _currentView.findViewById(R.id.layout_common_uitableview);
		tableview.setAdapter(_enterAdapter);
		return _currentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public CharSequence getTitle() {
		return "设置";
	}

	@Override
	public TitleButtonState getLeftButtonState() {
		return new TitleButtonState(true, R.drawable.btn_return_style, "", new IHeader.OnButtonClickListener() {

			@Override
			public void onClick(View v, IHeader header) {
				// The header's left button behaves like the device back key.
				getActivity().onBackPressed();// 代表按下返回键
			}
		});
	}

	@Override
	public void onDestroyView() {
		// The call below casts the activity, so the host must implement IManageFragment or a
		// ClassCastException is thrown. The activity is still attached at this point.
		super.onDestroyView();
		// 重新显示底部栏
		((IManageFragment) getActivity()).showFragmentLayout("fragment_bottom");
	}

	/**
	 * Serves one group with no header item. Rows follow the order of _items, and each cell's tap
	 * runs that item's listener.
	 */
	class EnterpriseUITableViewAdapter extends UITableViewAdapter {

		/**
		 * Order in this list is the display order, and row indexes point straight into it.
		 */
		ArrayList<infoitem> _items = new ArrayList<infoitem>();
		public View.OnClickListener scannerClick = new View.OnClickListener() {

			// Opens the capture activity through an explicit intent to that class.
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				startActivity(intent);

			}

		};
		public View.OnClickListener qrcodeClick = new View.OnClickListener() {

			public void onClick(View v) {
				QRCodeFragment qrCodeFragment = new QRCodeFragment();
				// Puts a new fragment into the host's "fragment_content" slot through _manage,
				// passing true.
				_manage.setFragment("fragment_content", qrCodeFragment, true);
			}
		};
		private View.OnClickListener favouriteClick = new View.OnClickListener() {

			public void onClick(View v) {
				FavoriteFragment favoriteFragment = new FavoriteFragment();
				_manage.setFragment("fragment_content", favoriteFragment, true);

			}
		};
		public View.OnClickListener shareClick = new View.OnClickListener() {

			public void onClick(View v) {

				// Sends plain text through the system chooser: the app name, then the download
				// address on a second line.
				Intent intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");
				// The stored name takes precedence; fetchInfoData.getAppName() is used only when
				// no name is stored.
				String app_name = "应用名称：" + _manage.getSharedPreferences().getString("about.app.name", fetchInfoData.getAppName());
				String app_downloadurl = "下载地址：" + _manage.getSharedPreferences().getString("about.app.downloadurl", "");
				// An empty or blank stored address leaves only the bare label after trim, so the
				// whole line is dropped. For example, a stored value of "  " gives label plus "
				// ", which trims to the label and becomes "", so the text ends with the name and
				// "\n".
				if (app_downloadurl.trim().equals("下载地址："))
					app_downloadurl = "";
				intent.putExtra(Intent.EXTRA_TEXT, app_name + "\n" + app_downloadurl);
				startActivity(Intent.createChooser(intent, "分享到："));

			}
		};
		private View.OnClickListener cacheClick = new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getActivity(), "清除緩存成功！", Toast.LENGTH_SHORT).show();
			}
		};
		private View.OnClickListener addressClick = new View.OnClickListener() {
			public void onClick(View v) {
				BaiduMapCurrentLoctionFragment baiduMapFrg = new BaiduMapCurrentLoctionFragment();
				_manage.setFragment("fragment_content", baiduMapFrg, true);
			}
		};

		/**
		 * Pairs a row title with the listener run when that row is tapped.
		 */
		class infoitem {

			public infoitem(String tl, View.OnClickListener cl) {
				title = tl;
				click = cl;
			}

			public String title;
			public View.OnClickListener click;
		}

		/**
		 * Only appends, so a second call on the same adapter would list every row twice.
		 */
		public void appendToList() {
			_items.add(new infoitem("收藏夹", favouriteClick));
			_items.add(new infoitem("分享应用", shareClick));
			_items.add(new infoitem("二维码信息", qrcodeClick));
			_items.add(new infoitem("扫一扫", scannerClick));
			_items.add(new infoitem("清除缓存", cacheClick));
			_items.add(new infoitem("地图定位", addressClick));
		}

		public int numberOfGroups() {
			// With one group, row lookups use only the IndexPath row.
			return 1;
		}

		public int numberOfRows(int group) {
			return _items.size();
		}

		public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {

			return null;
		}

		public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {

			// The row index reads _items directly; an index at or past its size throws
			// IndexOutOfBoundsException. The second text is empty.
			return new UITableCellItem(_items.get(indexPath.getRow()).title, "");

		}

		public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem cellItem, UITableHeaderView convertView) {

			// Check to see if we have a cell to reuse, else instantiate one
			if (convertView == null) {
				// A view passed in is reused; a new one is made only when none is given.
				convertView = new UITableHeaderView(context, indexPath);
			}

			// Set the data of the cell
			convertView.setTitle(cellItem.title);

			return convertView;
		}

		/**
		 * Height and accessory are set only when the view is created, so reused views keep them.
		 */
		public UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellView convertView) {

			// Check to see if we have a cell to reuse, else instantiate one
			if (convertView == null) {
				convertView = new UITableCellView(context, indexPath);
				// View.setMinimumHeight takes pixels, so the row height does not scale with screen
				// density.
				convertView.setMinimumHeight(80);
				convertView.setAccessory(AccessoryType.DISCLOSURE);
			}
			// Set the data of the cell
			convertView.setTitle(cellItem.title);
			// The listener is set on every bind because a reused view may have served another row
			// before.
			convertView.setOnClickListener(_items.get(indexPath.getRow()).click);
			return convertView;
		}
	}

}
