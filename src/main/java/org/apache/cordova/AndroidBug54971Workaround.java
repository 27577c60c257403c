/*
 * Keeps a content view's height matched to the visible part of its window, so the view shrinks
 * when the soft keyboard opens and grows back when it closes. The constructor reads the system
 * status bar height and then registers a global layout listener on the view. On every layout pass
 * the listener measures the visible window frame. When that height has changed, it sets the view's
 * height to the status bar height plus the visible height.
 */
package org.apache.cordova;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * android键盘弹出AdjustResize问题解决工具类
 */

public class AndroidBug54971Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious; // 过去的可用高度
    private int statusBarHeight;
    private View mViewObserved;
    private ViewGroup.LayoutParams frameLayoutParams;
    private boolean isfirst = true;
    private int contentHeight;

    private static final String TAG = "MainActivity";

    /**
     * 给视图设置OnGlobalLayoutListener监听，当整个Window全局布局状态发生变化时（如键盘弹出/收起会触发）就会回调onGlobalLayout()方法
     * 每次触发onGlobalLayout()，都表示全局布局状态发生了变化。
     */
    public static void assistActivity(View contentView) {
        // The instance is not kept here; the listener registered on the view's tree observer holds
        // the only reference to it.
        new AndroidBug54971Workaround(contentView);
    }
    private AndroidBug54971Workaround(View contentView) {
        int resourceId = contentView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = contentView.getResources().getDimensionPixelSize(resourceId);
        mViewObserved = contentView;
        Log.e(TAG, "kai\uff0c11111" );
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resetLayoutByUsableHeight(computeUsableHeight());
                Log.e(TAG, "kai\uff0c22222" );

            }
        });
        // The listener writes its height into these layout params, so they must already be stored
        // when the first layout callback runs.
        frameLayoutParams = mViewObserved.getLayoutParams();
        Log.e(TAG, "kai\uff0c3333" );

    }
    //可用高度变化时，按状态栏高度加可用高度重新设置视图高度
    private void resetLayoutByUsableHeight(int usableHeightNow) {
        // usableHeightPrevious starts at 0, so the first callback always sets a height. For
        // example, a visible frame from 72 to 1920 gives 1848 and, with a 72 status bar, a height
        // of 1920. If the keyboard moves the bottom to 1100, the usable height becomes 1028 and
        // the view height becomes 1100.
        if (usableHeightNow != usableHeightPrevious) {
            Log.e(TAG, "kai\uff0c4444444K" + (statusBarHeight + usableHeightNow));
            frameLayoutParams.height = statusBarHeight + usableHeightNow;
            mViewObserved.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    //窗口中可见区域的高度，键盘弹出时会变小
    private int computeUsableHeight() {
        Rect r = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }


}
