/*
 * Image view subclass with two parts: a helper that cuts a bitmap into a fixed-size rounded
 * rectangle, and static dp/px converters that use the display metrics of the app returned by
 * AppUtils.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.belrevex.access.open.fastaccess.utils.AppUtils;

public class HLImageView extends androidx.appcompat.widget.AppCompatImageView {

    private Paint mPaint;
    private int radius = 20;

    private Context mContext;

    public HLImageView(Context context) {
        this(context, null);
    }

    public HLImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mContext = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Path path = new Path();
    }

    /**
     * The output has a fixed size of 330 by 310 dp, whatever the source size. At density 2 that is
     * 660 by 620 px. The same rect is used as source and destination, so the source is not scaled
     * and anything outside that area is cropped.
     */
    private Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(dp2px(330),
                dp2px(310), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        //这个矩形，我们定义它是要绘制成圆形的ｐｉｃｔｕｒｅ
        final Rect rect = new Rect(0, 0,dp2px(330),dp2px(310));
        mPaint.setAntiAlias(true);
        // This clears the canvas to fully transparent, so only the rounded shape drawn next is
        // opaque.
        canvas.drawARGB(0, 0, 0, 0);
        //这个才是实际要绘制的矩形大小
        canvas.drawRoundRect(new RectF(0,0,dp2px(330),dp2px(310)), 24, 24, mPaint);
        // SRC_IN keeps source pixels only where the destination is already opaque. The rounded
        // rect must therefore be drawn before the bitmap.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, mPaint);
        return output;
    }

    /**
     * dp转px
     *
     * @param dpVal
     */
    public static int dp2px(int dpVal) {
        // The value is multiplied by density and the cast truncates. For example, 25 dp at density
        // 1.5 gives 37.5, which becomes 37.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, AppUtils.getApp().getResources().getDisplayMetrics());
    }

    /**
     * px转dp
     *
     * @param pxVal
     */
    public static int px2dp(int pxVal) {
        // The float quotient is truncated. For example, 100 px at density 3.0 gives 33.
        return (int) (pxVal / AppUtils.getApp().getResources().getDisplayMetrics().density);
    }
}
