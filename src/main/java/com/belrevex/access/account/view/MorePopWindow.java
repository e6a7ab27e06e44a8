/*
 * Focusable popup that shows the given accounts in a vertical RecyclerView at the given width and
 * wraps its height. It closes on outside touch or on a second showPopupWindow call. Row taps
 * update selectIndex, the index of the current account, and report to PopuClickListener, then
 * close the popup. The adapter callbacks call the listener without a null check, so
 * setPopuClickListener must be called before rows can be tapped.
 */
package com.belrevex.access.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.platform.library.model.Account;
import com.belrevex.access.account.adapter.BelrevexAccountAdapter;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.util.List;

/**
 * 用于模仿多账号界面
 */
public class MorePopWindow extends PopupWindow {

    /**
     * The first account counts as current until a row is selected.
     */
    private int selectIndex = 0;

    private PopuClickListener popuClickListener;


    /**
     * width is passed straight to setWidth, so it is in pixels.
     */
    public MorePopWindow(Activity context, int width, List<Account> accounts) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局
        View view = inflater.inflate(ResUtils.getLayoutId("hl_account_popup_dialog"), null);
        RecyclerView recyclerView = view.findViewById(ResUtils.getViewId("hl_sdk_popup_recyclerView"));

        // ^ 设置popupWindow的大小
        this.setContentView(view);
        this.setWidth(width);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//自适应高度
        // ^设置popupWindow取得焦点
        this.setFocusable(true);

        this.setOutsideTouchable(true);

        // ^更新popupWindow的状态
        this.update();
        // ^为了点击PopupWindow外面区域，PopupWindow隐藏掉（如果这句话不写，PopupWindow不会隐藏）
        //加载背景
        ColorDrawable colorDrawable = new ColorDrawable(000000000);
        this.setBackgroundDrawable(colorDrawable);
        // ^设置PopupWindow的动画
        this.setAnimationStyle(ResUtils.getStyleId("HlAccountPopuAnimation"));

        BelrevexAccountAdapter adapter = new BelrevexAccountAdapter(context);
        adapter.add(accounts);

        adapter.setOnClicked(new BelrevexAccountAdapter.OnClicked() {
            @Override
            public void onItemDelete(int position) {

                // isCurrent is computed before selectIndex changes. For example, with selectIndex
                // 3: deleting 3 reports true and resets to 0; deleting 1 gives 2; deleting 5
                // leaves 3.
                popuClickListener.onDeleted(position,position == selectIndex);
                // Deleting the current row falls back to index 0; deleting a row above it moves it
                // up one, so it stays on the same account.
                selectIndex = position == selectIndex ? 0 : position < selectIndex ? selectIndex - 1 : selectIndex;
                dismiss();
            }

            @Override
            public void onItemSelect(int position) {
                // The new current row is stored before the listener runs, so later deletions
                // compare against it.
                selectIndex = position;
                popuClickListener.onSelected(position);
                dismiss();
            }
        });
        //初始黄rv
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    // ^ 给PopupWindow定一个出现的位置
    public void showPopupWindow(View parent) {
        // 判断当前PopupWindow是否为显示状态
        if (!this.isShowing()) {
            // parent为PopupWindow定位的参照物，后面俩参数代表偏移量
            this.showAsDropDown(parent, 0, 2);
        } else {
            // Calling this while the popup is showing hides it instead, so one anchor button can
            // toggle the popup.
            this.dismiss();
        }
    }

    public void setPopuClickListener(PopuClickListener popuClickListener) {
        this.popuClickListener = popuClickListener;
    }

    /**
     * onDeleted gets the deleted position and whether it was the current row. onSelected gets the
     * chosen position.
     */
    public interface PopuClickListener{
        void onDeleted(int position,boolean isCurrent);
        void onSelected(int position);
    }
}
