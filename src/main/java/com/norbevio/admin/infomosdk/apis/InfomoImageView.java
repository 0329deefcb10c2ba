/*
 * ImageView subclass that adds no behaviour: each of its four constructors passes its arguments
 * straight to the matching ImageView constructor, so it can be created in code or inflated from
 * XML layouts through the AttributeSet constructors.
 */
package com.norbevio.admin.infomosdk.apis;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InfomoImageView extends ImageView {
    public InfomoImageView(Context context) {
        super(context);
    }

    public InfomoImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InfomoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InfomoImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
