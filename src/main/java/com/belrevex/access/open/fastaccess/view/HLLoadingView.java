/*
 * Draws a square spinner: a translucent rounded backdrop, a caption along the bottom, and ten
 * short spokes around a point one third of the way down, each spoke coloured from a precomputed
 * ramp. A ValueAnimator steps a start index through the ramp and redraws on each step, so the
 * colours appear to turn. The boolean setVisibility shows the view and starts the animator, or
 * hides the view and cancels it. The constructors build the paints and the colour ramp before any
 * measure or draw.
 */
package com.belrevex.access.open.fastaccess.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 类描述：自定义loading
 */

public class HLLoadingView extends View {

  private final static String TAG = "LoadingView";

  /**
   * Set in onMeasure and always equal to mHeight; onDraw lays out everything from these two
   * values.
   */
  private int mWidth;
  private int mHeight;
  /** 画笔粗细 */
  private int mLineBold;
  /** 线条长度 */
  private int mLineLength;
  /** 默认线的颜色 */
  private int mStartColor = Color.parseColor("#FFFFFF");
  /** 渐变的颜色 */
  private int mEndColor = Color.parseColor("#9B9B9B");
  /** 线条数量 */
  private int mLineCount = 10;
  /** 画笔 */
  private Paint mLinePaint;
  private Paint mBgPaint;
  private Paint mTextPaint;
  /** 开始颜色所在下标 */
  private int mStartIndex;
  /** 颜色数组 */
  private int[] mColors;
  /** 属性动画 */
  private ValueAnimator mValueAnimator;
  private boolean isAnimationStart;
  /** 提示文本 */
  private String mText = "加载中...";

  public HLLoadingView(Context context) {
    this(context, null);
  }

  public HLLoadingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HLLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
    initColor();
  }

  /**
   * Fills mColors from the end colour toward the start colour. With 10 lines, count 10 gives
   * fraction 1.0, so mColors[0] is #9B9B9B; count 1 gives 0.1, so mColors[9] is almost white.
   * Fraction 0 is never reached.
   */
  private void initColor() {
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    int count = mLineCount;
    mColors = new int[count];
    while (count > 0) {
      float fraction = count / (float) mLineCount;
      mColors[mLineCount - count] =
          (int) argbEvaluator.evaluate(fraction, mStartColor, mEndColor);
      count--;
    }
  }

  private void initPaint() {
    mLinePaint = new Paint();
    mBgPaint = new Paint();
    mTextPaint = new Paint();
    mLinePaint.setAntiAlias(true);
    mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    mLinePaint.setStrokeCap(Paint.Cap.ROUND);
    mTextPaint.setTextSize(36);
    mTextPaint.setAntiAlias(true);
    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    mTextPaint.setTextAlign(Paint.Align.CENTER);
    mTextPaint.setColor(Color.parseColor("#eeeeee"));
  }

  /**
   * Uses the spec size for EXACTLY or AT_MOST and 80dp for UNSPECIFIED, then makes the view square
   * at the smaller side.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    mWidth = getViewSize(dp2px(getContext(), 80), widthMeasureSpec);
    mHeight = getViewSize(dp2px(getContext(), 80), heightMeasureSpec);
    mWidth=mHeight = Math.min(mWidth, mHeight);
    // Spoke length and stroke width are fixed pixel values.
    mLineLength = 32;
    mLineBold = 12;
    mLinePaint.setStrokeWidth(mLineBold);
    setMeasuredDimension(mWidth, mHeight);
  }

  private int getViewSize(int size, int measureSpec) {
    int mode = MeasureSpec.getMode(measureSpec);
    int viewSize = MeasureSpec.getSize(measureSpec);
    switch (mode) {
      case MeasureSpec.EXACTLY:
        return viewSize;
      case MeasureSpec.AT_MOST:
        return viewSize;
      case MeasureSpec.UNSPECIFIED:
        return size;
    }
    return size;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int average = mWidth / 4;
    mBgPaint.setColor(Color.parseColor("#AF000000"));
    RectF bgRectF = new RectF(0, 0, mWidth,mHeight);
    canvas.drawRoundRect(bgRectF, 20, 20, mBgPaint);
    // The baseline sits 32 px above the bottom, centred by the paint's CENTER alignment.
    canvas.drawText(mText, bgRectF.centerX(), mHeight-32, mTextPaint);

    // One rotation before the loop and one after each spoke pivot every spoke about (width/2,
    // height/3), 36 degrees apart with ten lines.
    canvas.rotate(360f / mLineCount, mWidth / 2f, mHeight / 3f);
    for (int i = 0; i < mLineCount; i++) {
      // The modulo keeps the index in range even when the animator reports 10. For example, start
      // index 3 gives spoke 8 colour 1.
      int currentIndex = (mStartIndex + i) % mLineCount;
      mLinePaint.setColor(mColors[currentIndex]);
      int offset = 12;
      // Each spoke runs from 30 to 44 px below the pivot, and the round caps extend it by half the
      // 12 px stroke at each end.
      canvas.drawLine(mWidth / 2f, mHeight / 3f + offset+18 , mWidth / 2f,
          mHeight / 3f + 44, mLinePaint);
      canvas.rotate(360f / mLineCount, mWidth / 2f, mHeight / 3f);
    }
  }

  /**
   * Builds the animator on first use only and reuses it afterwards. It counts 10 down to 0
   * linearly and endlessly, one pass per duration.
   */
  private void startAnimation(int duration) {
    if (mValueAnimator == null) {
      mValueAnimator = ValueAnimator.ofInt(mLineCount, 0);
      mValueAnimator.setDuration(duration);
      mValueAnimator.setTarget(0);
      mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
      mValueAnimator.setInterpolator(new LinearInterpolator());
      mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
          // Redraws only when the integer value changes, about every 100 ms at the default 1000
          // ms.
          if (mStartIndex != (int) animation.getAnimatedValue()) {
            mStartIndex = (int) animation.getAnimatedValue();
            invalidate();
          }
        }
      });
    }
    mValueAnimator.start();
    isAnimationStart = true;
  }

  private void startAnimation() {
    startAnimation(1000);
  }

  /**
   * Cancels and then drops the animator through detachView, so the next start builds a new one.
   */
  private void stopAnimation() {
    if (mValueAnimator != null) {
      mValueAnimator.cancel();
      isAnimationStart = false;
    }
    detachView();
  }

  public boolean isAnimationStart() {
    return isAnimationStart;
  }

  /**
   * The result is truncated; for example, 80dp at density 2.75 gives 220 px.
   */
  public static int dp2px(Context context, float dpValue) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
        context.getResources().getDisplayMetrics());
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A view taken off its window stops its spinner; setVisibility(true) starts a new one.
    detachView();
  }

  private void detachView() {
    if (mValueAnimator != null) {
      mValueAnimator.cancel();
      mValueAnimator = null;
      isAnimationStart = false;
    }
  }

  /**
   * An empty or null string restores the default caption without invalidating, so it shows on the
   * next redraw.
   */
  public void setText(String str){
    if (!TextUtils.isEmpty(str)){
      mText = str;
      invalidate();
    }else {
      mText = "加载中...";
    }
  }

  /**
   * Overloads View.setVisibility(int): true shows the view and starts spinning, and false hides it
   * with GONE and stops.
   */
  public void setVisibility(boolean visibility){
    if (visibility){
      this.setVisibility(View.VISIBLE);
      startAnimation();
    }else {
      this.setVisibility(View.GONE);
      stopAnimation();
    }
  }
}
