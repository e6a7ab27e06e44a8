/*
 * Callback interface for start-up results. Implementers must supply three methods, while
 * DoLoadingUI does nothing by default.
 */
package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.InitInfo;

/**
 *	@brief CoreSystemNotify
 */
public interface CoreSystemNotify {
    public void InitSuccess(final InitInfo info);
    public void InitFailed();
    public void LoadSystemSuccess();
    default void DoLoadingUI(){}
} //CoreSystemNotify
