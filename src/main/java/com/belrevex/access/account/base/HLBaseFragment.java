package com.belrevex.access.account.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevex.access.account.interf.IBaseFragment;
import com.belrevex.access.account.interf.IHLAccountActivity;
import com.belrevex.access.account.ui.HLAccountActivity;

/**
 * Base of the account fragments: inflates getLayoutId, then initView and initData.
 */
public abstract class HLBaseFragment extends Fragment implements IBaseFragment {

    protected Activity mActivity;
    protected View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is set first: initView uses it.
        mActivity = getActivity();
        mContentView = inflater.inflate(getLayoutId(), container, false);
        // Fragments are stacked with add(), so the top one takes the taps instead of the one below.
        mContentView.setClickable(true);
        initView(mContentView);
        initData();
        return mContentView;
    }

    public void showBtnBack(boolean showBtn) {
        if (getActivity() instanceof HLAccountActivity) {
            ((HLAccountActivity) getActivity()).showBtnBack(showBtn);
        }
    }

    public void showBtnClose(boolean showBtn) {
        if (getActivity() instanceof HLAccountActivity) {
            ((HLAccountActivity) getActivity()).showBtnClose(showBtn);
        }
    }

    public void changeFragment(HLBaseFragment fragment) {
        ((IHLAccountActivity) getActivity()).changeFragment(fragment);
    }
}
