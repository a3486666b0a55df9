package com.dortevan;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The callout widget: a touch selects it in CallOutActivity, shows only its handle and brings its
 * opacity back onto the bar, whose target it becomes first.
 */
public class SingleFingerView extends view.singleFingerView.SingleFingerView {
    public SingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTouchDown() {
        CallOutActivity.selectedPos = (Integer) getTag();
        for (SingleFingerView view : CallOutActivity.viewsList) {
            view.hidePushView();
        }
        showPushView();
        ((CallOutActivity) getContext()).currentView = mView;
        CallOutActivity.opacity.setProgress(CallOutActivity.alphaList.get(CallOutActivity.selectedPos));
    }
}
