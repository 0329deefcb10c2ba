// Stand-in for the EasyFlipView library (not served here): a FrameLayout with two children that
// shows one of them at a time, the first at start; flipTheView turns the view over (a rotation
// lasting the flip duration) to show the other one.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private int flipDuration = 400;
    private boolean firstShown = true;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }

    public void flipTheView() {
        if (getChildCount() < 2) return;
        firstShown = !firstShown;
        showSide();
        setRotationY(90f);
        animate().rotationY(0f).setDuration(flipDuration).start();
    }

    private void showSide() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean shown = (i == 0) == firstShown;
            getChildAt(i).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
