package com.calbeza.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbeza.interfaces.IContent;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.struct.TitleButtonState;
import com.calbeza.until.StateReflect;

/**
 * Base of the fragments in the content container. On start it dresses the shared header from
 * getTitle and the two button states. Calls that subclasses record in _stateref while detached
 * (under _state) are replayed once the fragment has its activity and view again.
 */
public class IBaseContentFragment extends Fragment implements IContent {

	protected IManageFragment _manage = null;
	protected int _state = 0;
	protected StateReflect _stateref = new StateReflect();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		_manage = (IManageFragment) getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (_state != 0) {
			_stateref.runState(_state);
			_stateref.clear();
			_state = 0;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		_manage.showFragmentLayout(IManageFragment.FRAGMENT_BOTTOM);
		IHeader header = _manage.getHeaderInterface();
		if (getTitle() != null)
			header.setTitle(getTitle());
		TitleButtonState left = getLeftButtonState();
		header.setLButton(left.getShow(), left.getName());
		if (left.getShow())
			header.getLeftButton().setBackgroundResource(left.getStyle());
		header.setLeftClickListener(left.getClick());
		TitleButtonState right = getRightButtonState();
		header.setRButton(right.getShow(), right.getName());
		if (right.getShow())
			header.getRightButton().setBackgroundResource(right.getStyle());
		header.setRightClickListener(right.getClick());
	}

	public CharSequence getTitle() {
		return null;
	}

	public TitleButtonState getLeftButtonState() {
		return new TitleButtonState(false, 0, "", null);
	}

	public TitleButtonState getRightButtonState() {
		return new TitleButtonState(false, 0, "", null);
	}
}
