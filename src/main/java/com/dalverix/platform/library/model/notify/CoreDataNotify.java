/*
 * Callback interface with a single method, ReportData, which implementers supply to receive
 * NotifyData.
 */
package com.dalverix.platform.library.model.notify;

import com.dalverix.platform.library.model.notify.jni.NotifyData;

/**
 *	@brief CoreDataNotify
 */
public interface CoreDataNotify {
    public void ReportData(final NotifyData data);
} //CoreDataNotify
