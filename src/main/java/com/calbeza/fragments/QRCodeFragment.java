/*
 * Shows a QR code with a back button. The encoded text comes from the shared preference
 * "about.app.qrcode", falling back to fetchInfoData.getQrinfo(), and is drawn as a 220 by 220
 * bitmap.
 */
package com.calbeza.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbeza.base.IHideBottomFragment;
import com.calbeza.dataprodiver.fetchInfoData;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IHeader.OnButtonClickListener;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.trade.client_bjshw.R;
import com.calbeza.until.Utils;

public class QRCodeFragment extends IHideBottomFragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout lay=(RelativeLayout) inflater.inflate(R.layout.qrcode_show_fragment, container, false);
		IManageFragment _Manage = (IManageFragment) getActivity();
		String qr=_Manage.getSharedPreferences().getString("about.app.qrcode",fetchInfoData.getQrinfo());
		// When encoding returns null, the image view keeps whatever the layout gave it.
		Bitmap bp=Utils.encodeAsBitmap(qr, 220, 220);
		ImageView iv = (ImageView) lay
				.findViewById(R.id.qrcode_show_fragment_qrimage);
		if (bp != null)
			iv.setImageBitmap(bp);
		return lay;
	}

	/**
	 * Asks the activity to show the "fragment_bottom" layout as this view is torn down.
	 */
	@Override
	public void onDestroyView() {
		((IManageFragment) getActivity()).showFragmentLayout("fragment_bottom");
		super.onDestroyView();
	}

	@Override
	public CharSequence getTitle() {
		return "二维码";
	}

	@Override
	public TitleButtonState getLeftButtonState() {
		return new TitleButtonState(true, R.drawable.back_btn, "",
				new OnButtonClickListener() {

					// The header's back button behaves like the system back key.
					public void onClick(View v, IHeader header) {
						getActivity().onBackPressed();
					}
				});
	}

}
