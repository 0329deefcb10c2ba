/*
 * Lays out children the FrameLayout way after first resizing them from percent values held in
 * their layout params. Each child's LayoutParams carries its own PercentLayoutInfo, and onMeasure
 * has the helper apply those values before the normal measure pass.
 */
package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.webrtc.app.PercentLayoutHelper;

/**
 * A FrameLayout whose children are sized and placed in percent of the layout, as the call screens
 * set them through LayoutParams.getPercentLayoutInfo().
 */
public class CSPercentFrameLayout extends FrameLayout {
    /**
     * Bound to this layout when the layout is constructed and used on every measure pass.
     */
    private final PercentLayoutHelper helper = new PercentLayoutHelper(this);

    public CSPercentFrameLayout(Context context) {
        super(context);
    }

    public CSPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params fill the parent, so a child added without params covers the whole layout.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are adjusted before super.onMeasure so that FrameLayout measures them with the
        // adjusted params; in the reverse order they would be measured with the old ones.
        helper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        /**
         * One info object per child's params, created empty; its values are set through
         * getPercentLayoutInfo.
         */
        private final PercentLayoutHelper.PercentLayoutInfo info = new PercentLayoutHelper.PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return info;
        }
    }
}
