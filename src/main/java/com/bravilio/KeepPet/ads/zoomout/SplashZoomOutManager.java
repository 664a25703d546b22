/*
 * Animates the splash ad view from where it sat on screen into a small corner view, the eye ad.
 * The singleton keeps state between calls. setSplashInfo stores the view's place relative to the
 * decor view and its size, and setSplashEyeAdViewSize may replace the target size. startZoomOut
 * reuses both, so setSplashInfo must run first, and clearStaticData drops the stored place and
 * size.
 */
package com.bravilio.KeepPet.ads.zoomout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shrinks the splash ad's view into the small eye ad at the bottom right corner of the screen.
 * setSplashInfo records where the splash view is, startZoomOut moves it into the animation
 * container at that place and animates it down to the eye ad's size.
 */
public class SplashZoomOutManager {
    private static final int ANIMATION_TIME = 300;

    private static SplashZoomOutManager mInstance;

    private final int mMargin;
    private int mZoomOutWidth;
    private int mZoomOutHeight;
    private int[] mSplashLocation = new int[2];
    private int mSplashWidth;
    private int mSplashHeight;

    private SplashZoomOutManager(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // This is a 16 dp gap from the right and bottom edges, which is 48 px at density 3.
        mMargin = Math.round(16 * density);
        // Until the eye ad suggests its size: a third of the screen's width, 16:9 upright.
        mZoomOutWidth = screenWidth / 3;
        mZoomOutHeight = mZoomOutWidth * 16 / 9;
    }

    /**
     * Only the first caller's context is read; later calls return the same object, with the size
     * and margin it computed then.
     */
    public static SplashZoomOutManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SplashZoomOutManager(context);
        }
        return mInstance;
    }

    public void setSplashEyeAdViewSize(int width, int height) {
        mZoomOutWidth = width;
        mZoomOutHeight = height;
    }

    /**
     * Records the splash view's place within the decor view, and its size.
     */
    public void setSplashInfo(View splashView, View decorView) {
        int[] decorLocation = new int[2];
        decorView.getLocationOnScreen(decorLocation);
        splashView.getLocationOnScreen(mSplashLocation);
        // Subtracting the decor view's screen position turns screen coordinates into
        // decor-relative ones, so a window offset doesn't shift the start point.
        mSplashLocation[0] -= decorLocation[0];
        mSplashLocation[1] -= decorLocation[1];
        mSplashWidth = splashView.getWidth();
        mSplashHeight = splashView.getHeight();
    }

    /**
     * Moves the splash view into the animation container where it was recorded, then shrinks it to
     * the eye ad's size at the decor view's bottom right corner.
     */
    public void startZoomOut(View splash, ViewGroup decorView, ViewGroup animationContainer, final AnimationCallBack animationCallBack) {
        ViewGroup parent = (ViewGroup) splash.getParent();
        if (parent != null) {
            // A view can have only one parent, so it is detached first; addView throws for a view
            // that still has one.
            parent.removeView(splash);
        }
        int[] containerLocation = new int[2];
        int[] decorLocation = new int[2];
        animationContainer.getLocationOnScreen(containerLocation);
        decorView.getLocationOnScreen(decorLocation);
        // These offsets map decor-relative positions into the animation container's coordinates,
        // for both the start point and the end point.
        int offsetX = decorLocation[0] - containerLocation[0];
        int offsetY = decorLocation[1] - containerLocation[1];
        animationContainer.addView(splash, new ViewGroup.LayoutParams(mSplashWidth, mSplashHeight));
        // With the pivot at the top left, setX and setY and the x and y targets stay the left and
        // top edges of the scaled view.
        splash.setPivotX(0);
        splash.setPivotY(0);
        splash.setX(mSplashLocation[0] + offsetX);
        splash.setY(mSplashLocation[1] + offsetY);

        animationCallBack.animationStart(ANIMATION_TIME);
        // Scale is the target size over the recorded size, so a 1080 × 1920 splash going to 360 ×
        // 640 scales by a third. On a 1080 × 1920 decor with a 48 px margin it ends at x 672, y
        // 1232, before the offsets are added.
        splash.animate()
                .scaleX((float) mZoomOutWidth / mSplashWidth)
                .scaleY((float) mZoomOutHeight / mSplashHeight)
                .x(decorView.getWidth() - mMargin - mZoomOutWidth + offsetX)
                .y(decorView.getHeight() - mMargin - mZoomOutHeight + offsetY)
                .setDuration(ANIMATION_TIME)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animationCallBack.animationEnd();
                    }
                });
    }

    /**
     * Forgets the splash view's recorded place and size.
     */
    public void clearStaticData() {
        mSplashLocation = new int[2];
        mSplashWidth = 0;
        mSplashHeight = 0;
    }

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }
}
