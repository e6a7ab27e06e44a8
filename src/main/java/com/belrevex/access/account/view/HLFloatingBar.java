/*
 * A draggable floating icon kept as one shared instance and shown as its own window through
 * WindowManager, with its position held in the static iconparams. The constructor reads screen
 * size, orientation and icon size before it builds the icon view and picks the starting spot,
 * since both depend on them. A tap goes to the inner view, but onInterceptTouchEvent takes over as
 * a drag after 10px of movement. On release the icon animates to the nearer screen side, and after
 * HIDE_DURATION a refresh call tucks it half off that edge.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrevex.access.account.utils.DensityUtils;
import com.belrevex.access.open.fastaccess.channel.GlobalConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLFloatingBar extends RelativeLayout {
    /**
     * The single cached instance returned by newInstance and cleared by onDestroy.
     */
    private static HLFloatingBar myFloat;
    /**
     * Screen size in pixels, measured once when the instance is built and not measured again
     * afterwards.
     */
    public static int m_screenWidth;
    public static int m_screenHeight;
    /**
     * Dock positions: restorePosition picks LEFTTOP, RIGHTTOP or RIGHTBOTTOM, while
     * setupWindowLayout handles all four.
     */
    public static final int RIGHTBOTTOM = 4;
    public static final int LEFTBOTTOM = 3;
    public static final int RIGHTTOP = 2;
    public static final int LEFTTOP = 1;
    /**
     * Delay in ms before a docked icon is tucked half off its edge.
     */
    private static final int HIDE_DURATION = 1000;

    private RelativeLayout mFrameLayout;
    /**
     * Last raw touch point; onInterceptTouchEvent sets it on ACTION_DOWN and each ACTION_MOVE
     * advances it, so every move adds only the step since the previous event.
     */
    private int mPrevX = 0;
    private int mPrevY = 0;
    private int mDirection = LEFTTOP;
    private Context mContext;
    /**
     * Static window params whose x and y are the icon's top-left offset, because gravity is
     * LEFT|TOP; every movement writes here and is pushed through updateIconParams.
     */
    private static WindowManager.LayoutParams iconparams;
    private static WindowManager windowManager;
    /**
     * Icon side in pixels: 44dp converted when the instance is built.
     */
    private int ICONSIZE = 0;
    private boolean isVisible = false;
    private FloatCilckListener floatCilckListener;
    private FloatRefreshListener floatRefreshListener;
    /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
    private boolean isPortrait;

    private HLFloatingBar(Context context) {
        super(context);
        mContext = context;
        setPadding(0, 0, 0, 0);
        initParams();
        createIcon();
        setupWindowLayout(mDirection);
    }

    /**
     * The context from the first call is kept for the life of the instance; later contexts are
     * ignored until onDestroy clears it.
     */
    public static HLFloatingBar newInstance(Context context) {
        if (myFloat == null) {
            myFloat = new HLFloatingBar(context);
            myFloat.setId(992150735);
        }
        return myFloat;
    }

    private void initParams() {
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        iconparams = new WindowManager.LayoutParams();
        iconparams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the icon go to the
        // windows beneath.
        iconparams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        iconparams.gravity = Gravity.LEFT | Gravity.TOP;

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        m_screenWidth = dm.widthPixels;
        m_screenHeight = dm.heightPixels;

        // Orientation is captured once and decides, for the whole lifetime, which axis the icon
        // docks on.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        ICONSIZE = dip2px(mContext, 44);

        // The default refresh tucks the icon half past its edge: axis 0 moves it to -ICONSIZE/2
        // and any other value adds ICONSIZE/2. E.g. with width 1080 and ICONSIZE 132, a
        // right-docked x of 948 becomes 1014, leaving 66px off screen.
        setFloatRefreshListener(new FloatRefreshListener() {
            @Override
            public void refresh(int axis) {
                if (isPortrait) {
                    updateIconParams(axis == 0 ? 0 - ICONSIZE / 2 : axis + ICONSIZE / 2, iconparams.y);
                } else {
                    updateIconParams(iconparams.x, axis == 0 ? 0 - ICONSIZE / 2 : axis + ICONSIZE / 2);
                }
            }
        });
    }

    private void createIcon() {
        setBackgroundColor(Color.TRANSPARENT);
        setPadding(0, 0, 0, 0);
        // The layout and icon ids are resolved by name from the host package at runtime.
        mFrameLayout = (RelativeLayout) inflate(mContext, mContext.getResources().getIdentifier("hl_account_floatbar", "layout", mContext.getPackageName()), null);
        ImageView iconImg = (ImageView) mFrameLayout.findViewById(mContext.getResources().getIdentifier("hl_account_floatbar_icon", "id", mContext.getPackageName()));
        try {
            // Two uiType values choose the wanda icon and any other value the other one; if the
            // lookup or loading throws, the trace is printed and the icon is left as the layout
            // set it.
            int res = ResUtils.getDrawableId((TextUtils.equals(GlobalConfig.uiType, "belrevex") || TextUtils.equals(GlobalConfig.uiType, "wanda")) ? "icon_hl_floatbar_wanda" : "icon_hl_floatbar_other");
            iconImg.setImageDrawable(mContext.getResources().getDrawable(res));
        } catch (Exception e) {
            e.printStackTrace();
        }

		/* 点击逻辑 */
        mFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("点击了悬浮球");
                if (isPortrait) {
                    // A tap on an icon tucked on the left first slides it fully in, then tucks it
                    // again after HIDE_DURATION unless it was moved. Only a tap on a fully shown
                    // icon reaches floatCilckListener, which must be set by then.
                    if (iconparams.x == 0 - ICONSIZE / 2) {
                        updateIconParams(0, iconparams.y);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iconparams.x == 0) {
                                    floatRefreshListener.refresh(iconparams.x);
                                }
                            }
                        }, HIDE_DURATION);
                    } else if (iconparams.x > m_screenWidth - ICONSIZE) {
                        updateIconParams(m_screenWidth - ICONSIZE, iconparams.y);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iconparams.x == m_screenWidth - ICONSIZE) {
                                    floatRefreshListener.refresh(iconparams.x);
                                }
                            }
                        }, HIDE_DURATION);
                    } else {
                        floatCilckListener.onFloatClick();
                    }
                } else {
                    // Landscape applies the same logic on the y axis, against the top and bottom
                    // edges.
                    if (iconparams.y == 0 - ICONSIZE / 2) {
                        updateIconParams(iconparams.x, 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iconparams.y == 0) {
                                    floatRefreshListener.refresh(iconparams.y);
                                }
                            }
                        }, HIDE_DURATION);
                    } else if (iconparams.y > m_screenHeight - ICONSIZE) {
                        updateIconParams(iconparams.x, m_screenHeight - ICONSIZE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (iconparams.y == m_screenHeight - ICONSIZE) {
                                    floatRefreshListener.refresh(iconparams.y);
                                }
                            }
                        }, HIDE_DURATION);
                    } else {
                        floatCilckListener.onFloatClick();
                    }
                }
            }
        });
        // The inflated layout becomes the only child, so its click listener handles taps while
        // this view handles drags.
        addView(mFrameLayout);
    }

    private void updateIconParams(int x, int y) {
        /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
        if (isPortrait) {
            // Only the axis along the docking edge is clamped: to 100 at the start and to 235
            // short of the end, e.g. y stays in 100..1685 for a portrait height of 1920. The
            // docking axis is left free, so the icon can sit half off screen.
            if (y < 100) {
                y = 100;
            } else if (y > m_screenHeight - 235) {
                y = m_screenHeight - 235;
            }
        } else {
            if (x < 100) {
                x = 100;
            } else if (x > m_screenWidth - 235) {
                x = m_screenWidth - 235;
            }
        }
        iconparams.x = x;
        iconparams.y = y;
        // Needs the view to have been attached through show(), since WindowManager updates only
        // views it has added.
        windowManager.updateViewLayout(this, iconparams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is never intercepted, so the inner view can still get a tap. Once a move
        // drifts more than 10px in either axis, e.g. from (500,800) to (505,812), the rest of the
        // gesture is handled here as a drag.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = (int) ev.getRawX();
                mPrevY = (int) ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - mPrevX) > 10 || Math.abs(ev.getRawY() - mPrevY) > 10) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int positionX = (int) event.getRawX();
        int positionY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag adds the raw finger step to the current window position, so the icon
                // keeps its offset from the finger.
                int moveX = iconparams.x + (positionX - mPrevX);
                int moveY = iconparams.y + (positionY - mPrevY);
                updateIconParams(moveX, moveY);

                mPrevX = positionX;
                mPrevY = positionY;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
                if (isPortrait) {
                    restorePosition(positionX);
                } else {
                    restorePosition(positionY);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void restorePosition(float x) {
        // The release point picks the side; the animation starts where the icon is.
        int start = isPortrait ? iconparams.x : iconparams.y;
        /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
        if (isPortrait) {
            // Past the midpoint goes right, otherwise left; e.g. with width 1080 a release at x
            // 600 goes right and one at x 540 goes left.
            if (x > m_screenWidth / 2.0f) {
                mDirection = RIGHTTOP;
                WindowAnimation m_animation = new WindowAnimation(m_AnimationCallback, start);
                mFrameLayout.startAnimation(m_animation);
            } else {
                mDirection = LEFTTOP;
                WindowAnimation m_animation = new WindowAnimation(m_AnimationCallback, start);
                mFrameLayout.startAnimation(m_animation);
            }
        } else {
            // In landscape the far side is tagged RIGHTBOTTOM and the near side LEFTTOP; the
            // callback only tells left-tagged directions from the rest.
            if (x > m_screenHeight / 2.0f) {
                mDirection = RIGHTBOTTOM;
                WindowAnimation m_animation = new WindowAnimation(m_AnimationCallback, start);
                mFrameLayout.startAnimation(m_animation);
            } else {
                mDirection = LEFTTOP;
                WindowAnimation m_animation = new WindowAnimation(m_AnimationCallback, start);
                mFrameLayout.startAnimation(m_animation);
            }
        }
    }

    /**
     * Maps x onto the docking axis, toward 0 for left-tagged directions and toward the far edge
     * minus ICONSIZE otherwise. An x of 0 keeps scrollX and an x of 1 reaches the end.
     */
    private WindowAnimation.AnimationCallback m_AnimationCallback = new WindowAnimation.AnimationCallback() {
        @Override
        public void callback(float x, int scrollX) {
            /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
            if (isPortrait) {
                if (mDirection == LEFTBOTTOM || mDirection == LEFTTOP) {
                    // E.g. scrollX 400 at x 0.5 gives 200.
                    scrollX = (int) (scrollX * (1.0f - x));
                } else {
                    // E.g. scrollX 400, width 1080, ICONSIZE 132 and x 0.5 give 400 + 0.5 × 548 =
                    // 674.
                    scrollX = (int) (scrollX + x * (m_screenWidth - ICONSIZE - scrollX));
                    Logger.i("弹性动画时x坐标= (" + scrollX + ")");
                }
                updateIconParams(scrollX, iconparams.y);
                // A one-pixel tolerance around the right dock absorbs truncation of the float
                // product: with width 1080 and ICONSIZE 132, a scrollX of 947, 948 or 949 all
                // count as docked.
                if (m_screenWidth >= scrollX + ICONSIZE - 1 && m_screenWidth <= scrollX + ICONSIZE + 1) {
                    final int position = scrollX;
                    // Each frame that ends on an edge schedules a half-hide after HIDE_DURATION,
                    // done only if the icon is still there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (iconparams.x == position) {
                                floatRefreshListener.refresh(position);
                            }
                        }
                    }, HIDE_DURATION);
                } else if (scrollX == 0) {
                    final int position = scrollX;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (iconparams.x == position) {
                                floatRefreshListener.refresh(position);
                            }
                        }
                    }, HIDE_DURATION);
                }
            } else {
                if (mDirection == LEFTBOTTOM || mDirection == LEFTTOP) {
                    scrollX = (int) (scrollX * (1.0f - x));
                } else {
                    scrollX = (int) (scrollX + x * (m_screenHeight - ICONSIZE - scrollX));
                    Logger.i("弹性动画时y坐标= (" + scrollX + ")");
                }
                updateIconParams(iconparams.x, scrollX);
                // Landscape tests the bottom dock by exact equality, with no tolerance.
                if (m_screenHeight == scrollX + ICONSIZE) {
                    final int position = scrollX;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (iconparams.y == position) {
                                floatRefreshListener.refresh(position);
                            }
                        }
                    }, HIDE_DURATION);
                } else if (scrollX == 0) {
                    final int position = scrollX;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (iconparams.y == position) {
                                floatRefreshListener.refresh(position);
                            }
                        }
                    }, HIDE_DURATION);
                }
            }
        }
    };

    /**
     * The starting spot before the first show puts the icon half hidden on its docking edge, a
     * third of the way along the other axis; e.g. portrait height 1920 and ICONSIZE 132 put
     * LEFTTOP at x -66, y 640.
     */
    private void setupWindowLayout(int direction) {
        iconparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        iconparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        /** 判断当前屏幕方向。true则为竖屏，false为横屏 */
        if (isPortrait) {
            int a = m_screenHeight / 3;
            switch (direction) {
                case LEFTBOTTOM:
                    iconparams.x = 0 - ICONSIZE / 2;
                    iconparams.y = m_screenHeight - a;
                    break;
                case LEFTTOP:
                    iconparams.x = 0 - ICONSIZE / 2;
                    iconparams.y = a;
                    break;
                case RIGHTBOTTOM:
                    iconparams.x = m_screenWidth - ICONSIZE / 2;
                    iconparams.y = m_screenHeight - a;
                    break;
                case RIGHTTOP:
                    iconparams.x = m_screenWidth - ICONSIZE / 2;
                    iconparams.y = a;
                    break;
                default:
                    break;
            }
        } else {
            // In landscape the thirds are taken across the width, and the icon sits half off the
            // top or the bottom.
            int a = m_screenWidth / 3;
            switch (direction) {
                case LEFTBOTTOM:
                    iconparams.x = a;
                    iconparams.y = m_screenHeight - ICONSIZE / 2;
                    break;
                case LEFTTOP:
                    iconparams.x = a;
                    iconparams.y = 0 - ICONSIZE / 2;
                    break;
                case RIGHTBOTTOM:
                    iconparams.x = m_screenWidth - a;
                    iconparams.y = m_screenHeight - ICONSIZE / 2;
                    break;
                case RIGHTTOP:
                    iconparams.x = m_screenWidth - a;
                    iconparams.y = 0 - ICONSIZE / 2;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isShowing() {
        return isVisible;
    }

    public void show() {
        // Showing fixes the window to an ICONSIZE square, replacing the WRAP_CONTENT set at
        // construction.
        iconparams.width = ICONSIZE;
        iconparams.height = ICONSIZE;
        // A view already in a window is removed first and then added again with the new params,
        // because WindowManager refuses to add a view twice.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
        windowManager.addView(this, iconparams);
        isVisible = true;
    }

    public void hide() {
        // Leaves the window untouched when the view is not attached; isVisible becomes false
        // either way.
        if (getParent() != null) {
            windowManager.removeView(this);
        }
        isVisible = false;
    }

    public void onDestroy() {
        // Drops the cached instance so the next newInstance builds a new one; the window is not
        // removed here, so a showing icon needs hide first.
        mFrameLayout = null;
        myFloat = null;
    }

    public int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        Logger.i("屏幕密度：" + scale);
        // Rounds to the nearest integer for positive values, e.g. 301px at density 2.0 gives 150.5
        // + 0.5 = 151.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * <p>
     * Title: setFloatCilckListener
     * <p>
     * Description: 设置回调接口
     *
     * @param li
     */
    public void setFloatCilckListener(FloatCilckListener li) {
        floatCilckListener = li;
    }

    /**
     * <p>
     * Title: setFloatRefreshListener
     * <p>
     * Description: 设置回调接口
     *
     * @param li
     */
    public void setFloatRefreshListener(FloatRefreshListener li) {
        // Replaces the tuck-half-off behaviour that initParams installs.
        floatRefreshListener = li;
    }

    /**
     * 悬浮球刷新监听器
     */
    private interface FloatRefreshListener {
        /**
         * 复位悬浮球
         *
         * @param x
         */
        public void refresh(int x);
    }

    /**
     * 悬浮球点击监听器
     *
     */
    public interface FloatCilckListener {
        /**
         * 点击悬浮球的回调
         */
        public void onFloatClick();
    }
}
