package com.calbeza.base;

import com.calbeza.interfaces.IManageFragment;

/**
 * A content screen that hides the bottom bar while it shows; any other content screen shows the
 * bar again when it starts.
 */
public class IHideBottomFragment extends IBaseContentFragment {

	@Override
	public void onStart() {
		super.onStart();
		_manage.hideFragmentLayout(IManageFragment.FRAGMENT_BOTTOM);
	}
}
