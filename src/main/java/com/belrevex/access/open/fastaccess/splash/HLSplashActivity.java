/*
 * Shows a fullscreen splash screen and ends with result code 1001. onCreate reads the orientation
 * and game-apk extras and locks the orientation. It then either waits one second with the image
 * hidden, or lists the splash images in the matching assets folder. play shows those images one at
 * a time, each with a fade-in/fade-out animation. The animation's end callback calls play again,
 * advancing the shared currentIndex until no images are left.
 */
package com.belrevex.access.open.fastaccess.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 启动页：依次播放assets中的启动图片，播放完成后以结果码1001结束
 */
public class HLSplashActivity extends Activity {
    /**
     * Boolean intent extras read by onCreate: a missing landscape extra means landscape, and a
     * missing game-apk extra means false.
     */
    public static final String IS_LANDSCAPE = "hl_landscape";
    public static final String IS_GAME_APK = "hl_isGameApk";
    public static final String BACKGROUND_COLOR = "hl_backgroundColor";
    ImageView mImageView;
    /**
     * Index of the next image to show; it persists across the chained play calls and only
     * increases.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the window flags before setContentView, so the layout is fullscreen from its first
        // pass.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean isLandscape = intent.getBooleanExtra(IS_LANDSCAPE, true);
        boolean isGameApk = intent.getBooleanExtra(IS_GAME_APK, false);
        this.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResUtils.getLayoutId("hl_splash"));
        mImageView = (ImageView) findViewById(ResUtils.getViewId("hl_splash_iv"));
        if (isGameApk) {
            mImageView.setVisibility(View.GONE);
            // Game builds skip the images and return 1001 after a 1000 ms delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(1001);
                    finish();
                }
            }, 1000);
        } else {
            addSplash(isLandscape);
        }
    }

    /**
     * 添加启动页
     */
    protected void addSplash(boolean isLandscape) {
        String dir = "hl_splash_images" + (isLandscape ? "/landscape" : "/portrait");
        // Starts empty, so a failed listing makes play finish at once with 1001.
        String[] images = new String[0];
        try {
            images = getAssets().list(dir);
        } catch (IOException ioException) {
            Logger.i("load assets splash error");
        }
        // Play order follows sorted file names, e.g. 01.png before 02.png.
        Arrays.sort(images);
        play(dir, images);
    }


    /**
     * 一个一个图片进行播放
     */
    private void play(final String pathDir, final String[] images) {
        // Exit point of the chain: reached after the last image's animation ends, or at once when
        // the folder is empty.
        if (currentIndex >= images.length) {
            setResult(1001);
            finish();
            return;
        }

        final String imageUrl = pathDir + "/" + images[currentIndex];
        Logger.i("地址：" + imageUrl);

        // On a read failure the view keeps the bitmap it already had, and the animation below
        // still runs for this slot.
        try (InputStream in = getAssets().open(imageUrl)) {
            Bitmap img = BitmapFactory.decodeStream(in);
            mImageView.setImageBitmap(img);
        } catch (IOException ioException) {
            Logger.i("load asset splash failed : " + ioException);
        }
        // An image that cannot be read is skipped, so the sequence still ends.
        currentIndex++;

        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The alpha change is not kept once the animation ends, so hiding the view stops
                // it reappearing at full opacity before the next image starts.
                mImageView.setVisibility(View.INVISIBLE);
                play(pathDir, images);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageView.startAnimation(animation);
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置启动页的淡入淡出效果
     */
    private Animation getAnimation() {
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setInterpolator(new DecelerateInterpolator());
        in.setDuration(500);


        // Timeline per image: fade in over 0–500 ms, fully visible until 1500 ms, fade out until
        // 2000 ms.
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setInterpolator(new AccelerateInterpolator());
        out.setStartOffset(1500);
        out.setDuration(500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(in);
        animationSet.addAnimation(out);

        return animationSet;
    }

    private void hideStatusBar() {
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        WindowManager.LayoutParams windowlayoutparams = window.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, content may extend into a cutout on the short edges, so the fullscreen
            // image is not kept clear of it.
            windowlayoutparams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(windowlayoutparams);
    }
}
