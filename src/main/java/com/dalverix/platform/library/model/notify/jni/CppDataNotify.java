package com.dalverix.platform.library.model.notify.jni;

import com.dalverix.platform.library.model.AdType;

import java.util.Map;

/**
 *	@brief CppDataNotify: a data report from native, keyed by "ACTION" and DataFlag ordinals
 */
public interface CppDataNotify {
    public void ReportData(final AdType type, final Map<String, String> data);
} //CppDataNotify
