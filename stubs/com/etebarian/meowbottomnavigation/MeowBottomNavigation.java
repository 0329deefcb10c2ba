// Stand-in for the MeowBottomNavigation library (not served here): a horizontal bar of icons, one
// per added Model; a click on an icon shows it as the selected one and calls the listeners.
package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MeowBottomNavigation extends LinearLayout {

    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }

    public interface ClickListener {
        void onClickItem(Model item);
    }

    public interface ShowListener {
        void onShowItem(Model item);
    }

    private ClickListener clickListener;
    private ShowListener showListener;
    private ImageView shown;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void add(final Model model) {
        final ImageView icon = new ImageView(getContext());
        icon.setImageResource(model.icon);
        icon.setAlpha(0.5f);
        icon.setClickable(true);
        icon.setOnClickListener(v -> {
            if (shown != icon) {
                if (shown != null) {
                    shown.setSelected(false);
                    shown.setAlpha(0.5f);
                }
                shown = icon;
                icon.setSelected(true);
                icon.setAlpha(1f);
                if (showListener != null) showListener.onShowItem(model);
            }
            if (clickListener != null) clickListener.onClickItem(model);
        });
        addView(icon, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnClickMenuListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setOnShowListener(ShowListener listener) {
        showListener = listener;
    }
}
