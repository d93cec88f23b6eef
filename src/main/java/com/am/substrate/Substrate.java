/*
 * Everything is built in the constructor: a full-window RelativeLayout laid over the activity's
 * content, and inside it a full-width strip pinned to the bottom edge. Other code reaches both
 * groups only through the getters and fills them; nothing here adds an ad or a view to either
 * group.
 */
package com.am.substrate;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The layer that the wrapper draws on: a group that fills the window over the activity's own
 * content, and inside it, along the bottom edge, the group where the banner goes.
 */
public class Substrate {
    private RelativeLayout screenViewGroup;
    private RelativeLayout adViewGroup;

    public Substrate(Activity activity) {
        screenViewGroup = new RelativeLayout(activity);
        // addContentView adds this group above whatever content the activity already has rather
        // than replacing it, so the wrapper's views float over the app's own.
        activity.addContentView(screenViewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // As tall as the banner: the shorter screen side at the 320:50 ratio.
        int adViewGroupHeight = Math.min(metrics.widthPixels, metrics.heightPixels) * 50 / 320;
        // On a 360dp by 640dp xhdpi screen the shorter side is 720 px, so 720 * 50 / 320 = 112
        // after integer division. Using the shorter side keeps the strip the same height in both
        // orientations.
        RelativeLayout.LayoutParams adViewGroupLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adViewGroupHeight);
        adViewGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        adViewGroup = new RelativeLayout(activity);
        screenViewGroup.addView(adViewGroup, adViewGroupLayoutParams);
    }

    public ViewGroup getScreenViewGroup() {
        return screenViewGroup;
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }
}
