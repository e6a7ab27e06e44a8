/*
 * Calls through which the core drives the app's UI: showing SDK views and dialogs, two kinds of
 * toast, a loading indicator, and closing the current view.
 */
package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.Dialog;
import com.dalverix.platform.library.model.SdkViewFlag;

/**
 *	@brief CoreUINotify
 */
public interface CoreUINotify {
    public void ShowSDKView(final SdkViewFlag flag);
    public void PopAloneToast(final String msg);
    public void PopViewToast(final String msg);
    public void PopDialog(final Dialog dialog);
    public void ShowLoading(final String msg);
    public void HideLoading();
    public void CloseCurrentView();
} //CoreUINotify
