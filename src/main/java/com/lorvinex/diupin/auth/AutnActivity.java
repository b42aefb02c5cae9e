/*
 * Asks the server for the user's verification result and shows either the picture-upload page or
 * the status page in the content container. Both fragments are created up front and kept in a map
 * under keys 1 and 2. A FragmentPagerAdapter that is bound to no ViewPager is driven by hand
 * through addFragment to add the chosen one. StatusFragment can call addFragment(1) to switch back
 * to uploading, and activity results are forwarded to the upload fragment.
 */
package com.lorvinex.diupin.auth;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RelativeLayout;

import com.lorvinex.diupin.BaseActivity;
import com.lorvinex.diupin.BaseFragment;
import com.lorvinex.diupin.R;
import com.lorvinex.diupin.entity.AuthInfo;
import com.lorvinex.diupin.http.OnHttpResponseListener;
import com.lorvinex.diupin.http.UserHttpManage;
import com.lorvinex.diupin.view.BottomMenu.SelectPicMenu;

import java.util.HashMap;

public class AutnActivity extends BaseActivity {
	public static final int RESULT_CODE = 329;
	public static final String EXTRA_CATE = "extraCate";
	FragmentPagerAdapter mFpAdapter;
	FragmentManager fragmentManager;
	public UploadPicFragment uploadPicFragment;
	public SelectPicMenu selectPicMenu;
	RelativeLayout mFragmentContent;
	private HashMap<Integer, BaseFragment> mFragmentMap;
	public StatusFragment statusFragment;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_attention_list;
	}

	
	@Override
	protected void initialize() {
		selectPicMenu = new SelectPicMenu(this);
		selectPicMenu.create();
		fragmentManager = getSupportFragmentManager();
		mFragmentMap = new HashMap<Integer, BaseFragment>();
		mFragmentContent = (RelativeLayout) findViewById(R.id.content);
		// getItem treats the position as a map key, so positions 1 and 2 give the upload and
		// status fragments.
		mFpAdapter = new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				return mFragmentMap.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return mFragmentMap.get(arg0);
			}
		};
		uploadPicFragment = new UploadPicFragment();
		statusFragment = new StatusFragment();
		mFragmentMap.put(1, uploadPicFragment);
		mFragmentMap.put(2, statusFragment);
		UserHttpManage.getInstance().getAuthResult(new OnHttpResponseListener() {
			@Override
			public void onSucces(Object obj, boolean fromCache) {
				// Each of the three callbacks dismisses progressDialog, so it closes on success,
				// disconnect or error.
				progressDialog.dismiss();
				AuthInfo authInfo = (AuthInfo) obj;
				// -3: no verification submitted yet, show the upload page
				if (authInfo.getS() == -3) {
					addFragment(1);
				} else {
					// The status is handed over before the fragment is added, so its initView can
					// apply it as soon as the views exist.
					statusFragment.setStatus(authInfo.getD());
					addFragment(2);
				}
			}

			@Override
			public void onNetDisconnect() {
				progressDialog.dismiss();
			}

			@Override
			public void onError(String obj) {
				progressDialog.dismiss();
			}
		});
	}

	public void addFragment(int res) {
		// instantiateItem starts a transaction that adds the fragment for this position, or
		// reattaches one already tagged for this container and id. setPrimaryItem marks it as the
		// current page, and finishUpdate commits the transaction.
		Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, res);
		mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
		mFpAdapter.finishUpdate(mFragmentContent);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (uploadPicFragment != null) {
			// Picture-selection results are handled inside the upload fragment, so they are passed
			// on to it.
			uploadPicFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
