package com.belrevex.access.account.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrevex.access.account.interf.IBaseActivity;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;

/**
 * Base of the account activities: full screen, no title, the layout of getLayoutId, then
 * initView and initData, in that order.
 */
public abstract class HLBaseActivity extends Activity implements IBaseActivity, View.OnClickListener {

    /**
     * Intent extra naming the fragment to open (the class name).
     */
    public static final String FRAGMENT_NAME = "hl_real_fragment_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getLayoutId());
        // popActivity adds the activity to the list; finishActivity and closeLoginView only act on
        // listed activities.
        AbsActivityManager.getInstance().popActivity(this);
        // initData reads views that initView looks up.
        initView();
        initData();
    }

    @Override
    public void initData() {
        initData(getIntent().getStringExtra(FRAGMENT_NAME));
    }

    public abstract int getLayoutId();

    /**
     * @param fragmentName the FRAGMENT_NAME extra, may be null
     */
    public abstract void initData(String fragmentName);

    /**
     * Id of the container the fragments go into; 0 when there is none.
     */
    public abstract int replaceViewId();

    public abstract void showCloseBtn();

    // 屏蔽字体缩放
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
