package com.ca.views;

import android.content.Context;
import android.util.AttributeSet;

import org.webrtc.SurfaceViewRenderer;

/**
 * The SDK's video view: WebRTC's SurfaceViewRenderer under the SDK's name, so that layouts and
 * CSCall take one type for local and remote video.
 */
public class CSSurfaceViewRenderer extends SurfaceViewRenderer {

    public CSSurfaceViewRenderer(Context context) {
        super(context);
    }

    public CSSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
