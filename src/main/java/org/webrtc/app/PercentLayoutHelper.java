/*
 * Resizes a host layout's children from fractions of the host's inner size. The host passes its
 * own measure specs to adjustChildren. That method hands each child's LayoutParams that carry a
 * PercentLayoutInfo to apply, which writes new width, height and margins into those params in
 * place. Children are measured with the new values only if the host measures them afterward.
 */
package org.webrtc.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and places the children of a layout in percent of its size. A percent below 0 is unset:
 * the child keeps its own dimension or margin.
 */
public class PercentLayoutHelper {
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** LayoutParams that carry a PercentLayoutInfo. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The inner size is the spec size minus padding. For example, 1000 with 20 padding on each
        // side gives 960.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            // Children whose params do not implement PercentLayoutParams, or return null info,
            // keep their params unchanged.
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.apply(params, width, height);
                }
            }
        }
    }

    public static class PercentLayoutInfo {
        /**
         * The values are fractions, not whole percents: 0.5 means half. With an inner width of
         * 960, that gives Math.round(960 * 0.5) = 480 pixels.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;

        void apply(ViewGroup.LayoutParams params, int width, int height) {
            if (widthPercent >= 0) params.width = Math.round(width * widthPercent);
            if (heightPercent >= 0) params.height = Math.round(height * heightPercent);
            // Margins are set only for MarginLayoutParams. Left is taken from the width and top
            // from the height.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                if (leftMarginPercent >= 0) margins.leftMargin = Math.round(width * leftMarginPercent);
                if (topMarginPercent >= 0) margins.topMargin = Math.round(height * topMarginPercent);
            }
        }
    }
}
