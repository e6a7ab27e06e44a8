/*
 * Shows a payment chooser for the order held by HLPayUtils. onCreate prints the order's price and
 * goods name, then adds one tappable row for each pay type that AccessFetchMgr returns. A tap on a
 * row tagged for type 1 or 2 starts that channel through AccessPayMgr, and the close tag reports a
 * cancellation to the stored pay listener. Every click ends by finishing the activity.
 * getResources resets any non-default font scale, so the text keeps its default size whatever the
 * system setting.
 */
package com.belrevex.access.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalverix.platform.library.AccessFetchMgr;
import com.dalverix.platform.library.AccessPayMgr;
import com.dalverix.platform.library.model.PayInfo;
import com.dalverix.platform.library.model.PayType;
import com.belrevex.access.open.fastaccess.channel.AbsActivityManager;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;
import com.belrevex.access.pay.utils.HLPayUtils;

import java.util.List;

public class HLPayActivity extends Activity implements View.OnClickListener {

    ImageView mbtnClose;
    TextView mTvDesc;
    TextView mTvPrice;
    private LinearLayout mPayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResUtils.getLayoutId("hl_pay_main_activity"));
        AbsActivityManager.getInstance().popActivity(this);
        mbtnClose = (ImageView) findViewById(ResUtils.getViewId("hl_pay_btn_close"));
        mTvDesc = (TextView) findViewById(ResUtils.getViewId("hl_pay_tv_desc"));
        mTvPrice = (TextView) findViewById(ResUtils.getViewId("hl_pay_tv_price"));
        mPayLayout = (LinearLayout) findViewById(ResUtils.getViewId("hl_pay_layout"));

        mbtnClose.setOnClickListener(this);

        PayInfo payInfo = HLPayUtils.getInstance().mPayInfo;
        // A zero price shows a toast and returns here, before any pay rows are built.
        if (payInfo.getPrice() == 0) {
            ToastUtils.toast("金额不能为0!");
            return;
        }

        // Divides by 100 in double arithmetic, so a price of 650 is shown as "¥6.5" and 1200 as
        // "¥12.0".
        double price = (double) payInfo.getPrice() / 100;
        mTvPrice.setText("¥" + price);
        mTvDesc.setText(payInfo.getGoodsName());

        List<PayType> payList = AccessFetchMgr.fetchInstance().PayType();

        if (payList == null || payList.size() == 0) {
            Logger.i("支付类型是空");
            return;
        }

        // The icon and tag names are built from the type value. A type of 1 needs a mipmap named
        // "icon_hl_pay_1" and gives the tag "hl_pay_btn_1", which onClick matches.
        for (PayType type : payList) {
            createPayView(type.getDesc(), "icon_hl_pay_" + type.getType(), "hl_pay_btn_" + type.getType());
        }

        Logger.i("支付类型：" + payList.toString());
    }

    /**
     * @param text 文字
     * @param drawableLeft 左边图标
     * @param tag 点击标识
     */
    private void createPayView(String text, String drawableLeft, String tag) {
        // Each call appends two views to mPayLayout: a text row with the left icon and a right
        // arrow, then a grey divider one pixel high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Fixed at 150 pixels, replacing the WRAP_CONTENT height passed to the constructor.
        lp.height = 150;

        Drawable drawableRight = getResources().getDrawable(ResUtils.getMipmapId("icon_hl_pay_right"));
        // setCompoundDrawables draws with the bounds already set on each drawable, so both icons
        // show at 60 by 60 pixels.
        drawableRight.setBounds(0, 0, 60, 60);
        Drawable drawable = getResources().getDrawable(ResUtils.getMipmapId(drawableLeft));
        drawable.setBounds(0, 0, 60, 60);
        TextView textview = new TextView(this);
        textview.setLayoutParams(lp);
        textview.setText(text);
        textview.setGravity(Gravity.CENTER_VERTICAL);
        textview.setCompoundDrawables(drawable, null, drawableRight, null);
        textview.setCompoundDrawablePadding(40);
        textview.setPadding(20, 0, 0, 0);
        // onClick tells the rows apart by this tag alone.
        textview.setTag(tag);
        textview.setOnClickListener(this);
        mPayLayout.addView(textview);

        LinearLayout.LayoutParams lp_v = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        View v = new View(this);
        v.setLayoutParams(lp_v);
        // The margins and height are set on lp_v after it is attached. They still apply, because
        // the view holds this same object and is only laid out after it is added.
        lp_v.setMargins(20, 0, 10, 0);
        lp_v.height = 1;
        v.setBackgroundColor(Color.parseColor("#dddddd"));
        mPayLayout.addView(v);
    }


    /**
     * hl_pay_btn_close 取消支付
     * hl_pay_btn_1 微信支付
     * hl_pay_btn_2 支付宝
     */
    @Override
    public void onClick(View view) {

        // String.valueOf turns a null tag into "null", so an untagged view matches none of the
        // cases and only finishes the activity.
        if (TextUtils.equals(String.valueOf(view.getTag()), "hl_pay_btn_close")) {
            HLPayUtils.getInstance().mHlPayListener.onPayFailed("支付已取消");
        } else if (TextUtils.equals(String.valueOf(view.getTag()), "hl_pay_btn_1")) {
            // When isFastDoubleClick reports true for this key, the channel is not started, but
            // the activity is still finished below.
            if (!ViewUtils.isFastDoubleClick("hl_pay_btn_1"))
                AccessPayMgr.payInstance().StartPayChannel(PayType.WxPay);
        } else if (TextUtils.equals(String.valueOf(view.getTag()), "hl_pay_btn_2")) {
            if (!ViewUtils.isFastDoubleClick("hl_pay_btn_2"))
                AccessPayMgr.payInstance().StartPayChannel(PayType.AliPay);
        }
        AbsActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here runs its font-scale reset before the superclass handles the
        // change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1 is replaced by a whole default Configuration, so a system setting
        // of 1.3 goes back to 1.0 on this Resources object.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public static void start(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, HLPayActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public boolean isInstalledWX() {
        // Scans every installed package for an exact package-name match; flag 0 asks for no extra
        // package details.
        List<PackageInfo> pInfo = getPackageManager().getInstalledPackages(0);
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                if (pInfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i("HLPayActivity onDestroy");
    }

}
