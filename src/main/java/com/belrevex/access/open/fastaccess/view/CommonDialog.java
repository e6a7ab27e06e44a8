/*
 * Narrows HLAgreementDialog to plain-text use with a fluent API. Each override calls the parent
 * and returns this as a CommonDialog, so calls can be chained. The listener interfaces are empty
 * subtypes of the parent's, so they carry the same methods.
 */
package com.belrevex.access.open.fastaccess.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

/**
 * 通用提示dialog: the agreement dialog with plain text content. The cancel button shows only
 * when a cancel listener is set.
 */
public class CommonDialog extends HLAgreementDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public CommonDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public CommonDialog setContent(String content) {
        // Wraps the text in a SpannableStringBuilder because the parent's setContent takes
        // spannable content; null is passed on as null.
        super.setContent(content == null ? null : new SpannableStringBuilder(content));
        return this;
    }

    public CommonDialog setConfirmClickListener(OnConfirmClickListener listener) {
        super.setConfirmClickListener(listener);
        return this;
    }

    public CommonDialog setCancelClickListener(OnCancelClickListener listener) {
        super.setCancelClickListener(listener);
        return this;
    }

    public interface OnConfirmClickListener extends HLAgreementDialog.OnConfirmClickListener {
    }

    public interface OnCancelClickListener extends HLAgreementDialog.OnCancelClickListener {
    }
}
