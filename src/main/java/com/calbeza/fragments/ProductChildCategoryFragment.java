/*
 * Shows one level of a product category tree as a single-group table. The group's header is the
 * category_name argument, and its rows come from a request for the children of category_id.
 * loadData fetches the rows and initViewWithData parses them into mList, which the adapter reads.
 * Tapping a row with "flag" true opens ProductFragment for that id; otherwise another instance of
 * this fragment is pushed for that row, so deeper levels open one screen at a time. Callbacks that
 * arrive with no activity attached are registered with _stateref.
 */
package com.calbeza.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbeza.base.IHideBottomFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelCategory;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;
import com.ui.common.waitView;

import fr.days.android.uitableview.adapter.UITableViewAdapter;
import fr.days.android.uitableview.listener.OnCellClickListener;
import fr.days.android.uitableview.model.AccessoryType;
import fr.days.android.uitableview.model.IndexPath;
import fr.days.android.uitableview.model.UITableCellItem;
import fr.days.android.uitableview.model.UITableHeaderItem;
import fr.days.android.uitableview.view.UITableCellView;
import fr.days.android.uitableview.view.UITableHeaderView;
import fr.days.android.uitableview.view.UITableView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

public class ProductChildCategoryFragment extends IHideBottomFragment {

    public static final String ARG_ARTID	= "category_id";
    public static final String ARG_ARTNAME	= "category_name";

    private JSONObject _initData = null;
    private View       _currentView = null;

    /**
     * Toast text for a failed request.
     */
    private String _errorMsg = "网络不给力！";

    /**
     * Rows shown by the table; replaced as a whole on each successful response.
     */
    private List<JSONObject> mList = new ArrayList<JSONObject>();
    /**
     * Set only when a request fails while no activity is attached, since no toast can be shown
     * then.
     */
    public boolean _iserror = false;

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(infalter, container, savedInstanceState);

        _currentView = infalter.inflate(R.layout.layout_common_uitableview, container, false);

        // _manage is taken from the hosting activity here, so that activity must implement
        // IManageFragment, or the cast throws.
        _manage = (IManageFragment) getActivity();

        // getArguments() must be set with category_id before this fragment is shown; a fragment
        // created without arguments fails here with a null reference.
        loadData(this.getArguments().getString(ARG_ARTID));

        UITableView tableView = (UITableView) _currentView.findViewById(R.id.layout_common_uitableview);
        tableViewAdapter      = new CategoryUITableViewAdapter();
        tableView.setAdapter(tableViewAdapter);
        tableView.setOnCellClickListener(tableViewAdapter);

        return _currentView;
    }

    public void loadData(String id)
    {
        // With _initData already present the rows are built from it directly; otherwise a request
        // is made.
        if (_initData != null)
        {
            initViewWithData(_initData);

            waitView.dismiss();
        }
        else
        {
            // The wait view is shown through a post on _currentView, while the callback dismisses
            // it directly.
            _currentView.post(new Runnable() {

                @Override
                public void run() {

                    waitView.show(ProductChildCategoryFragment.this.getActivity(), _currentView);
                }
            });
            JSONStringer js = modelCategory.getInitActionById(id);

            modelCategory md = new modelCategory(this.getActivity());

            md.getData(js, new modelBase.dataResult() {

                @Override
                public void onComplete(modelBase model) {

                    // On error with an activity a toast appears; with no activity only _iserror is
                    // set. The wait view is dismissed in every case.
                    if (model.hasError() == false)
                    {
                        // 完成
                        JSONObject data = model.getResult();
                        initViewWithData(data);
                    }
                    else if (ProductChildCategoryFragment.this.getActivity() != null)
                    {
                        Toast.makeText(ProductChildCategoryFragment.this.getActivity(), _errorMsg, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        _iserror = true;
                    }

                    waitView.dismiss();
                }

            });
        }

    }

    public void initViewWithData(JSONObject data) {

        // Same deferral as in the home screen: with no activity, state 1 and this call are
        // registered with _stateref.
        if (this.getActivity() == null)
        {
            _state = 1;

            try
            {

                // getMethod needs this method to stay public with this name and one JSONObject
                // parameter.
                _stateref.addState(1, this.getClass().getMethod("initViewWithData", JSONObject.class), this, data);
            }
            catch (NoSuchMethodException e)
            {

                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                // For "ok", "result" is the text of a JSON array of objects, which replaces mList.
                // For "error", a toast is shown. Any other value, or a failed reload, keeps the
                // previous rows.
                if (data.getString("success").equals("ok"))
                {
                    JSONTokener jsonParser = new JSONTokener(data.getString("result"));
                    JSONArray darray = (JSONArray) jsonParser.nextValue();
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    for (int i = 0; i < darray.length(); i++)
                    {
                        JSONObject item = (JSONObject) darray.get(i);
                        list.add(item);
                    }
                    mList.clear();
                    mList.addAll(list);
                    UITableView tableview = (UITableView) _currentView.findViewById(R.id.layout_common_uitableview);
                    tableview.notifyDataSetChanged();
                }
                else if(data.getString("success").equals("error"))
                {
                    Toast.makeText(getActivity(), "内容出错了，亲！", Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public CharSequence getTitle() {

        return "选择分类";
    }

    @Override
    public TitleButtonState getLeftButtonState() {

        return new TitleButtonState(true, R.drawable.back_btn, "", new IHeader.OnButtonClickListener() {

            @Override
            public void onClick(View v, IHeader header) {
                // Pops only when the back stack has an entry, so a back tap on the first screen
                // does nothing.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() != 0)
                {
                    getFragmentManager().popBackStack();
                }

            }
        });
    }

    private CategoryUITableViewAdapter tableViewAdapter;

    class CategoryUITableViewAdapter extends UITableViewAdapter implements OnCellClickListener {

        /**
         * Colour pairs for normal and pressed rows. They are read when the adapter is built in
         * onCreateView, while the fragment's resources are available.
         */
        private int[] color_item_default = new int[] { getResources().getColor(R.color.base_start_color_line_default),
                                                getResources().getColor(R.color.base_end_color_line_default) };
        private int[] color_item_pressed = new int[] { getResources().getColor(R.color.base_start_color_line_pressed),
                                                getResources().getColor(R.color.base_end_color_line_pressed) };

        @Override
        public int numberOfGroups() {

            // One group: a single header followed by all mList rows.
            return 1;
        }

        @Override
        public int numberOfRows(int group)

        {
            return mList.size();
        }

        @Override
        public UITableHeaderItem headerItemForGroup(Context context, IndexPath indexPath) {

            // The header reads category_name from the arguments on each call.
            return new UITableHeaderItem(ProductChildCategoryFragment.this.getArguments().getString(ARG_ARTNAME));
        }

        public CategoryUITableViewAdapter() {

        }

        @Override
        public UITableCellItem cellItemForRow(Context context, IndexPath indexPath) {
            JSONObject item;
            UITableCellItem uiti = null;
            try
            {
                // Each row shows only its "name", with no subtitle. If "name" is missing, the
                // exception is printed and null is returned.
                item = mList.get(indexPath.getRow());
                String title = item.getString("name");
                uiti = new UITableCellItem(title, null);
            }
            catch (JSONException e)
            {

                e.printStackTrace();
            }
            return uiti;
        }

        @Override
        public UITableHeaderView headerViewForGroup(Context context, IndexPath indexPath, UITableHeaderItem headerItem, UITableHeaderView convertView) {
            if (convertView == null)
            {
                convertView = new UITableHeaderView(context, indexPath);
            }
            convertView.setTitle(headerItem.title);
            return convertView;
        }

        @Override
        public UITableCellView cellViewForRow(Context context, IndexPath indexPath, UITableCellItem cellItem, UITableCellView convertView) {
            // Minimum height 80 and the disclosure arrow are set once on new cells; title,
            // subtitle and colours are set on every bind because cells are reused.
            if (convertView == null)
            {
                convertView = new UITableCellView(context, indexPath);
                convertView.setMinimumHeight(80);
                convertView.setAccessory(AccessoryType.DISCLOSURE);
            }
            convertView.setTitle(cellItem.title);
            convertView.setSubtitle(cellItem.subtitle);
            convertView.setBackgroundColor(color_item_default, color_item_pressed);
            return convertView;
        }

        @Override
        public void onCellClick(IndexPath indexPath) {
            try
            {
                // "flag" decides whether this is a leaf: true opens the product list for the row's
                // id. If "flag", "id" or "name" is missing, the JSONException is printed and the
                // tap does nothing.
                if (mList.get(indexPath.getRow()).getBoolean("flag"))
                {
                    ProductFragment pc = new ProductFragment();

                    pc.category_id = mList.get(indexPath.getRow()).getString("id");
                    _manage.setFragment("fragment_content", pc,true);
                }
                else
                {

                    // The child screen receives the row's id and name as its category_id and
                    // category_name arguments, which drive its request and header.
                    ProductChildCategoryFragment childCategory = new ProductChildCategoryFragment();

                    Bundle bundle = new Bundle();

                    bundle.putString(ARG_ARTID,mList.get(indexPath.getRow()).getString("id"));
                    bundle.putString(ARG_ARTNAME, mList.get(indexPath.getRow()).getString("name"));

                    childCategory.setArguments(bundle);

                    _manage.setFragment("fragment_content", childCategory, true);
                }
            }
            catch (JSONException e)
            {

                e.printStackTrace();
            }
        }
    }
}
