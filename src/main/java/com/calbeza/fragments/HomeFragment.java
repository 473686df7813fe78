/*
 * Builds the home screen as one vertical LinearLayout (_rlay): a banner flipper on top, filled
 * from an "INDUSTRY" image request, and below it a grid of six fixed shortcut tiles. onCreateView
 * creates the flipper, starts the banner and about-info requests, fills items, then adds the grid.
 * Tile and banner taps hand a new fragment to _manage.setFragment under "fragment_content".
 * waitView is shown by a post on _rlay and dismissed from the request callbacks. When a banner
 * response arrives while no activity is attached, the work is registered with _stateref instead of
 * building views.
 */
package com.calbeza.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbeza.base.IBaseContentFragment;
import com.calbeza.interfaces.IHeader;
import com.calbeza.model.modelAbout;
import com.calbeza.model.modelBase;
import com.calbeza.model.modelIndustry;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.StringUtil;
import com.calbeza.until.Utils;
import com.squareup.picasso.Picasso;
import com.ui.common.uiViewFlipper;
import com.ui.common.waitView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

/**
 * 首页
 */
public class HomeFragment extends IBaseContentFragment
{
    /**
     * View id given to the flipper in initHeaderView so initHeaderViewWithData can find it again
     * with _rlay.findViewById.
     */
    final int	ID_FLIPPER	= 0x100000;
    GridView gv;

    /**
     * Taken from the activity's system service in onCreateView and used by initContent and the
     * adapter's getView, so it must be set before either runs.
     */
    LayoutInflater inflater;

    LinearLayout _rlay = null;
    HomeListAdapter myAdapter;

    /**
     * Tile data read by HomeListAdapter; getData refills it on each onCreateView.
     */
    ArrayList<contentitem> items = new ArrayList<contentitem>();

    public HomeFragment()

    {

    }

    @Override
    public CharSequence getTitle()
    {
        return getString(R.string.app_name);
    }

    @Override
    public TitleButtonState getRightButtonState()
    {
        // The right title button opens SettingFragment through _manage.
        return new TitleButtonState(true, R.drawable.menu_main_button_style, "", new IHeader.OnButtonClickListener() {

            @Override
            public void onClick(View v, IHeader header) {

                SettingFragment setFragment = new SettingFragment();
                _manage.setFragment("fragment_content", setFragment, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container, Bundle savedInstanceState)
    {
        // Only given a white background; the method returns _rlay.
        ScrollView sv = new ScrollView(this.getActivity());

        inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _rlay = (LinearLayout) infalter.inflate(R.layout.layout_common_linearlayout, container, false);

        sv.setBackgroundColor(Color.WHITE);

        _rlay.setOrientation(LinearLayout.VERTICAL);

        // Order matters: the flipper is added to _rlay before the grid, so the banner sits above
        // the tiles, and items is filled before the adapter is attached.
        initHeaderView(_rlay);

        loadData();

        getData();

        _rlay.addView(initContent());

        return _rlay;
    }

    public void loadData()
    {
        // Fetches the about record and stores its name, download link and QR code in shared
        // preferences through shareData.
        JSONStringer js = modelAbout.getAboutAction();
        modelAbout md = new modelAbout(this.getActivity());

        md.getData(js, new modelBase.dataResult() {

            @Override
            public void onComplete(modelBase model) {

                if (model.hasError() == false)
                {
                    JSONObject data = model.getResult();

                    shareData(data);
                }
                else
                {
                    if (HomeFragment.this.getActivity() != null)
                    {
                        Toast.makeText(HomeFragment.this.getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
                    }
                }

                // If the wait view is already up it is dismissed now; otherwise the dismiss is
                // posted to _rlay so it runs after the show posted in initHeaderView, instead of
                // running first and leaving the view up.
                if (waitView.isShowing())
                    waitView.dismiss();
                else
                {
                    _rlay.post(new Runnable() {

                        @Override
                        public void run() {

                            waitView.dismiss();
                        }
                    });
                }
            }

        });

    }

    @SuppressLint("CommitPrefEdits")
    public void shareData(JSONObject data)
    {
        // The editor is committed even after a JSONException, so keys put before the failure are
        // still saved.
        SharedPreferences.Editor editor = _manage.getSharedPreferences().edit();

        try
        {
            if (data.has("result"))
            {
                // "result" holds JSON object text, and its "option" field is itself JSON object
                // text, so two tokeners are needed. If "option" is missing, getString throws
                // before any key is put and nothing is stored.
                String result = data.getString("result");

                JSONTokener jt = new JSONTokener(result);

                JSONObject item = (JSONObject) jt.nextValue();

                String option = item.getString("option");

                JSONTokener jt1 = new JSONTokener(option);

                JSONObject optionData = (JSONObject) jt1.nextValue();

                // name comes from the outer object; downloadurl and qrcode come from the nested
                // option object. Absent keys are skipped and leave earlier stored values as they
                // are.
                if (item.has("name"))
                {
                    editor.putString("about.app.name", item.getString("name"));
                }

                if (optionData.has("downloadurl"))
                {
                    editor.putString("about.app.downloadurl", optionData.getString("downloadurl"));
                }
                if (optionData.has("qrcode"))
                {
                    editor.putString("about.app.qrcode", optionData.getString("qrcode"));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        editor.commit();
    }

    public void initHeaderView(LinearLayout view)
    {
        if (this.getActivity() != null)
        {
            // The banner height is 200 scaled by screen density through Utils.ScaleCoordinate.
            // Every flipper page later reuses this height.
            int uivf_height = Utils.ScaleCoordinate(200, this.getActivity().getApplicationContext().getResources().getDisplayMetrics().density);

            uiViewFlipper uivf = new uiViewFlipper(this.getActivity());

            uivf.init(this.getActivity());

            uivf.setId(ID_FLIPPER);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, uivf_height);

            view.addView(uivf, lp);

            // Posted so the wait view is shown once _rlay is on the view queue. The dismissals in
            // the callbacks rely on this ordering.
            _rlay.post(new Runnable() {

                @Override
                public void run() {

                    waitView.show(HomeFragment.this.getActivity(), _rlay);
                }
            });

            modelIndustry md = new modelIndustry(this.getActivity());

            // Requests the banner images; on success initHeaderViewWithData builds the pages, and
            // on failure only a toast appears.
            md.getData(modelIndustry.getInitAction("INDUSTRY", "image"), new modelBase.dataResult() {

                @Override
                public void onComplete(modelBase model)
                {
                    if (model.hasError() == false)
                    {
                        JSONObject data = model.getResult();

                        initHeaderViewWithData(data);
                    }
                    else
                    {
                        if (HomeFragment.this.getActivity() != null)
                        {
                            Toast.makeText(HomeFragment.this.getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
                        }
                    }
                }

            });
        }
    }

    public void initHeaderViewWithData(JSONObject data)
    {
        // With no activity the views can't be built. The state is set to 1, and this method, the
        // instance and the data are registered with _stateref.
        if (this.getActivity() == null)
        {
            _state = 1;

            try
            {

                // getMethod finds public methods only, so this method must stay public with this
                // name and a single JSONObject parameter, or NoSuchMethodException is printed and
                // the data is dropped.
                _stateref.addState(1, this.getClass().getMethod("initHeaderViewWithData", JSONObject.class), this, data);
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
                // Same show/dismiss ordering as in loadData: dismiss now if visible, else queue it
                // behind the posted show.
                if (waitView.isShowing())
                {
                    waitView.dismiss();
                }
                else
                {
                    _rlay.post(new Runnable() {
                        @Override
                        public void run() {

                            waitView.dismiss();
                        }
                    });
                }

                DisplayMetrics dm = this.getActivity().getApplicationContext().getResources().getDisplayMetrics();

                uiViewFlipper uivf = (uiViewFlipper) _rlay.findViewById(ID_FLIPPER);

                // Expects "baseurl" plus an "imgs" array whose entries have imgpath, url and
                // title. A JSONException on any entry stops the loop, keeping the pages already
                // added.
                String baseurl = data.getString("baseurl");

                JSONArray images = data.getJSONArray("imgs");

                for (int i = 0; i < images.length(); i++)
                {
                    JSONObject obj = images.getJSONObject(i);

                    RelativeLayout fview = new RelativeLayout(this.getActivity());

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                    ImageView iv = new ImageView(this.getActivity());

                    // The image address is StringUtil.getUrl(imgpath, baseurl). The loading
                    // drawable is shown both while loading and on error, and fit() sizes the image
                    // to the ImageView.
                    Picasso.with(this.getActivity()).load(StringUtil.getUrl(obj.getString("imgpath"), baseurl)).placeholder(R.drawable.loadingview_progress)
                                                            .error(R.drawable.loadingview_progress).fit().into(iv);

                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // The link is kept in the view tag so the shared click listener reads it per
                    // image.
                    iv.setTag(obj.getString("url"));

                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)

                        {
                            Object ou = v.getTag();

                            if (ou != null)
                            {
                                String url = ((String) ou).trim();
                                // After trimming, only links longer than 4 characters open a
                                // WebViewFragment with "web_url"; an empty link or one such as "#"
                                // makes the tap do nothing.
                                if (url != null && url.length() > 4)
                                {
                                    WebViewFragment af = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("web_url", url);

                                    af.setArguments(bundle);
                                    _manage.setFragment("fragment_content", af, true);
                                }
                            }
                        }
                    });

                    fview.addView(iv, lp);

                    TextView tv = new TextView(this.getActivity());
                    tv.setBackgroundResource(R.drawable.heroimage_titlebar);
                    tv.setText(obj.getString("title"));
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(18);

                    TextPaint tp = tv.getPaint();
                    tp.setFakeBoldText(true);

                    // The title bar gets 12 and 4 density-scaled padding on the left and
                    // top/bottom, and sits at the parent's bottom over the image.
                    tv.setPadding(Utils.ScaleCoordinate(12, dm.density), Utils.ScaleCoordinate(4, dm.density), 0, Utils.ScaleCoordinate(4, dm.density));

                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    fview.addView(tv, lp1);

                    // Each page takes the flipper's own layout height, the scaled 200 set in
                    // initHeaderView.
                    uivf.addFlipperView(fview, ViewGroup.LayoutParams.MATCH_PARENT, uivf.getLayoutParams().height);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public View initContent()
    {
        // Inflated without a parent, so the grid gets its size from the LinearLayout.LayoutParams
        // of _rlay.addView.
        gv = (GridView) inflater.inflate(R.layout.home_gridview, null);
        myAdapter = new HomeListAdapter();

        gv.setAdapter(myAdapter);
        return gv;
    }

    public ArrayList<contentitem> getData()

    {
        // Clearing first means repeated onCreateView calls keep exactly six tiles rather than
        // appending duplicates.
        if (items.size() != 0)
        {
            items.clear();
        }

        // All six tiles open the same fragment class and differ in title, category ("article" only
        // for bidding, else "news") and subcategory code, which selectItem passes as arguments.
        items.add(new contentitem(R.drawable.home_hotnews, "最新动态", "news", "NEW", "com.calbeza.fragments.HomeContentFragment"));
        items.add(new contentitem(R.drawable.home_ztb, "投招标", "article", "BIDDING", "com.calbeza.fragments.HomeContentFragment"));
        items.add(new contentitem(R.drawable.home_zcfg, "规章制度", "news", "POLICIE", "com.calbeza.fragments.HomeContentFragment"));
        items.add(new contentitem(R.drawable.home_zhzx, "行业展会", "news", "CONSULT", "com.calbeza.fragments.HomeContentFragment"));
        items.add(new contentitem(R.drawable.home_hqfx, "职业规划", "news", "QUOPTATION", "com.calbeza.fragments.HomeContentFragment"));
        items.add(new contentitem(R.drawable.home_gghz, "合作伙伴", "news", "ADCOOP", "com.calbeza.fragments.HomeContentFragment"));

        return items;
    }

    /**
     * GridView Item的数据结构体
     */
    class contentitem
    {
        public int	 res     = 0;
        public String name    = "";
        public String f_name  = "";
        public String subc    = "";
        public String category = "";

        /**
         * The parameter order (category before subcategory, f_name last) differs from the field
         * order, so callers must follow this signature.
         */
        public contentitem(int res, String name, String category, String subcategory, String f_name)
        {
            this.res = res;
            this.name = name;
            this.f_name = f_name;
            this.category = category;
            this.subc = subcategory;
        }
    }

    /**
     * View holder cached in each grid cell's tag to skip repeated findViewById calls.
     */
    class HomeView {
        public ImageView home_img;
        public TextView  home_text;
    }

    /**
     * GridView的适配器
     */
    class HomeListAdapter extends BaseAdapter
    {

        public HomeListAdapter()
        {

        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final contentitem item = items.get(position);

            HomeView hv;

            // A new cell is inflated and its holder stored in the tag; a recycled cell reuses the
            // holder from its tag.
            if (convertView == null)
            {
                hv = new HomeView();
                convertView = inflater.inflate(R.layout.home_content_item, null);

                hv.home_img = (ImageView) convertView.findViewById(R.id.home_img);
                hv.home_text = (TextView) convertView.findViewById(R.id.home_text);
                convertView.setTag(hv);
            }
            else
            {
                hv = (HomeView) convertView.getTag();
            }

            hv.home_text.setText(item.name);
            hv.home_img.setImageResource(item.res);

            // The listener is set on every bind because a recycled cell would otherwise still open
            // the tile it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectItem(item.name, item.category, item.subc, item.f_name);
                }
            });

            return convertView;
        }

    }

    /**
     * 首页底部GridView的item点击事件
     */
    public void selectItem(String name, String category, String subcategory, String f_name) {


        try
        {
            // f_name must name a support Fragment subclass with a public no-argument constructor.
            // Otherwise the exception is printed and the tap does nothing.
            Class<?> fragmentc = Class.forName(f_name);

            Fragment fragment = (Fragment) fragmentc.newInstance();

            Bundle bundle = new Bundle();
            
            bundle.putString("title", name);
            bundle.putString("category", category);
            bundle.putString("subcategory", subcategory);

            // incoming fragment info
            fragment.setArguments(bundle);

            _manage.setFragment("fragment_content", fragment, true);

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

}
