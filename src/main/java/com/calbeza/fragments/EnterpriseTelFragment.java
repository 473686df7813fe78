/*
 * Shows one enterprise's contact details as a single-group table whose rows dial, open a map,
 * compose mail or show a QR code when tapped. onCreateView splits the "param_key" argument into id
 * and title, then initData requests modelEnterprise.getInitById(id) or replays the cached
 * _initData through initViewWithData. That method parses the "contract" object out of "result",
 * copies its telephone and email into the phone and email fields, and rebuilds the adapter rows
 * from it. The phone and email click listeners read those fields at tap time, so they use whatever
 * contract was loaded last.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbeza.base.IBaseContentFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelEnterprise;
import com.calbeza.trade.client_bjshw.R;
import com.ui.common.waitView;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;
import fr.days.android.uitableview.view.UITableView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class EnterpriseTelFragment extends IBaseContentFragment {
    EnterpriseUITableViewAdapter _enterAdapter;
    /**
     * Last successful response; once set, initData replays it instead of sending a new request.
     */
    private JSONObject _initData = null;
    private String _errorMsg = "网络不给力";
    LinearLayout _currentView = null;
    // 参数
    private String id;
    private String title;
    //电话号码
    public String phone="";
    public String email="";

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LinearLayout llay = (LinearLayout) inflater.inflate(
                R.layout.layout_common_uitableview, container, false);
        _enterAdapter = new EnterpriseUITableViewAdapter();
        // Expects "id,title" split at the first comma: "42,Acme, Ltd" gives id "42" and title
        // "Acme, Ltd"; with no comma, indexOf returns -1 and substring throws.
        String params = getArguments().getString("param_key");
        int n = params.indexOf(",");
        id = params.substring(0, n);
        title = params.substring(n + 1);
        // initData is called before the adapter is attached to the table; on the request path the
        // adapter is filled later, from the callback.
        initData();
        UITableView tableview = (UITableView) llay
                .findViewById(R.id.layout_common_uitableview);
        tableview.setAdapter(_enterAdapter);
        _currentView = llay;
        return llay;
    }

    public void initData() {
        if (_initData == null) {
            // 请求新数据
            JSONStringer js = modelEnterprise.getInitById(id);
            modelEnterprise md = new modelEnterprise(getActivity());
            md.getData(js, new modelBase.dataResult() {
                public void onComplete(modelBase model) {
                    // initViewWithData already stores the response when _initData is null, so this
                    // assignment repeats it.
                    if (model.hasError() == false) {
                        JSONObject data = model.getResult();
                        initViewWithData(data);
                        _initData = data;
                    } else {
                        if (EnterpriseTelFragment.this.getActivity() != null) {
                            Toast.makeText(getActivity(), _errorMsg,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } else {
            initViewWithData(_initData);
        }
    }

    public void initViewWithData(JSONObject data) {
        // With no attached activity nothing is filled: _state becomes 1 and _stateref receives
        // this method, this fragment and the data.
        if (getActivity() == null) {
            _state = 1;
            try {
                _stateref.addState(1, getClass()
                                .getMethod("initViewWithData", JSONObject.class), this,
                        data);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return;
        }
        // initData here never shows waitView itself; one already showing is dismissed now,
        // otherwise the dismissal goes through the view's queue.
        if (waitView.isShowing()) {
            waitView.dismiss();
        } else {
            _currentView.post(new Runnable() {
                @Override
                public void run() {
                    waitView.dismiss();
                }
            });
        }
        if (_initData == null) {
            _initData = data;
        }
        if (data.has("result")) {
            try {
                String result = data.getString("result");
                JSONTokener jt = new JSONTokener(result);
                // "result" holds JSON text for an object, and its "contract" value is parsed once
                // more into its own object; a missing key or bad text is caught below, leaving the
                // rows, phone and email unchanged.
                JSONObject resultData = (JSONObject) jt.nextValue();
                JSONObject contract = new JSONObject(resultData.getString("contract"));
                phone = contract.optString("telephone");
                email = contract.optString("email");
                // appendToList clears first, so replaying the cache does not duplicate rows.
                _enterAdapter.appendToList(contract);
                UITableView tableview = (UITableView) _currentView
                        .findViewById(R.id.layout_common_uitableview);
                tableview.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public CharSequence getTitle() {
        return "联系方式";
    }

    /**
     * Each row is an infoitem holding its label, icon and click handler; cellViewForRow installs
     * that handler on the row view.
     */
    class EnterpriseUITableViewAdapter extends UITableViewAdapter {
        ArrayList<infoitem> _items = new ArrayList<infoitem>();

        public EnterpriseUITableViewAdapter() {
        }

        // 点击电话触发的Dialer
        private View.OnClickListener phoneClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        };

        // 点击二维码触发fragment，进行二维码显示
        private View.OnClickListener qrCodeClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the "fragment_content" slot through _manage with a new QRCodeFragment
                // built with no arguments.
                QRCodeFragment fragment = new QRCodeFragment();
                _manage.setFragment("fragment_content",
                        fragment, true);

            }
        };

        // 点击地址显示地图
        private View.OnClickListener addressClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaiduMapFragment fragment = new BaiduMapFragment();
                // Shown in the same "fragment_content" slot as the QR code view.
                _manage.setFragment("fragment_content", fragment, true);
            }
        };

        private View.OnClickListener emailClick= new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //调系统邮箱
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, and
                // wrapping it in a chooser shows the picker with this title.
                startActivity(Intent.createChooser(intent, "请选择邮件类应用"));

            }
        };

        /**
         * Row order is fixed: telephone, address, email, the QR row, fax, youbian. Each keyed row
         * is added only when data has that key, while the QR row is always added, so {telephone,
         * fax} yields telephone, QR, fax.
         */
        public void appendToList(JSONObject data) {
            if (data == null)
                return;
            try {
                _items.clear();
                if (data.has("telephone")) {
                    _items.add(new infoitem("电话：" + data.getString("telephone"),
                            data.getString("telephone"), R.drawable.about_phone,
                            phoneClick));
                }
                if (data.has("address")) {
                    _items.add(new infoitem("地址："
                            + data.getString("address"), data
                            .getString("address"), R.drawable.about_address,
                            addressClick));
                }
                if (data.has("email")) {
                    _items.add(new infoitem("email：" + data.getString("email"),
                            data.getString("email"), R.drawable.about_email,
                            emailClick));
                }
                _items.add(new infoitem("二维码信息", "", R.drawable.about_qrcode,
                        qrCodeClick));

                // Fax and youbian rows carry a null listener; because cellViewForRow sets the
                // listener on every bind, a recycled view loses the previous row's handler.
                if (data.has("fax")) {
                    _items.add(new infoitem("传真："
                            + data.getString("fax"), data.getString("fax"),
                            R.drawable.about_fax, null));
                }
                if (data.has("youbian")) {
                    _items.add(new infoitem("邮编："
                            + data.getString("youbian"), data
                            .getString("youbian"), R.drawable.about_zip_code,
                            null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int numberOfGroups() {
            // There is always exactly one group, and headerItemForGroup gives it no header item.
            return 1;
        }

        @Override
        public int numberOfRows(int group) {
            return _items.size();
        }

        @Override
        public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {
            return null;
        }

        @Override
        public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {

            // Only the label is shown; the subtitle is left empty.
            return new UITableCellItem(_items.get(indexPath.getRow()).title,
                    "");
        }

        @Override
        public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem cellItem,
                                                    UITableHeaderView convertView) {
            UITableHeaderView headerView;
            if (convertView == null) {
                headerView = new UITableHeaderView(context, indexPath);
            } else {
                headerView = convertView;
            }
            headerView.setTitle(cellItem.title);
            return headerView;
        }

        @Override
        public UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem,
                                              UITableCellView convertView) {
            UITableCellView cellView;
            if (convertView == null) {
                cellView = new UITableCellView(context, indexPath);
                cellView.setMinimumHeight(80);
                cellView.setAccessory(AccessoryType.DISCLOSURE);
            } else {
                cellView = convertView;
            }
            // Icon and listener are set on every bind, new or recycled, so a reused view shows the
            // current row's icon and handler.
            cellView.setImage(_items.get(indexPath.getRow()).img);
            cellView.setTitle(cellItem.title);
            cellView.setOnClickListener(_items.get(indexPath.getRow()).click);
            return cellView;
        }

        /**
         * Holder for one row: the label shown as the title, the raw value in tag, a drawable id
         * and a click handler, which may be null.
         */
        class infoitem {
            public String title;
            public String tag;
            public int img;
            public View.OnClickListener click;

            public infoitem(String title, String tag, int img,
                            View.OnClickListener click) {
                super();
                this.title = title;
                this.tag = tag;
                this.img = img;
                this.click = click;
            }

        }
    }
}
