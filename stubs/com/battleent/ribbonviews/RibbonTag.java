// Stand-in for the RibbonViews library (not served here): a tag label, a TextView whose text is
// set through setTagText.
package com.battleent.ribbonviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RibbonTag extends TextView {
    public RibbonTag(Context context) {
        super(context);
    }

    public RibbonTag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagText(String text) {
        setText(text);
    }
}
