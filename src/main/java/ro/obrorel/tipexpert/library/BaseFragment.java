/*
 * Fragment base that treats its host as a BaseActivity and forwards loading-dialog calls to it;
 * the host must be a BaseActivity.
 */
package ro.obrorel.tipexpert.library;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment {
	protected final String TAG = getClass().getSimpleName();

	
	public BaseActivity getBaseActivity() {
		return (BaseActivity) super.getActivity();
	}
	
	public void showLoadingDialog() {
		getBaseActivity().showLoadingDialog();
	}
	
	public void hideLoadingDialog() {
		getBaseActivity().hideLoadingDialog();
	}
}
