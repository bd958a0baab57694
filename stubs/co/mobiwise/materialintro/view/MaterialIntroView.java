// Stand-in for the intro library's MaterialIntroView (the library is not served here). show()
// puts the info text over the activity after the delay, unless its usage id was shown before; a
// tap removes it and records the usage id, so it does not come back. The focus, shape and
// animation settings only shape the real library's drawing, which this does not do.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public final class MaterialIntroView {
    private static final String PREFERENCES = "material_intro_preferences";

    public static class Builder {
        private final Activity activity;
        private long delayMillis;
        private int textColor;
        private CharSequence infoText;
        private String usageId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        public Builder enableIcon(boolean enable) {
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            return this;
        }

        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setShape(ShapeType shape) {
            return this;
        }

        /**
         * The target is ignored, so the overlay covers the whole content view, whereas the library
         * spotlights the given view.
         */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            this.infoText = infoText;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public void show() {
            final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup content = activity.findViewById(android.R.id.content);
                    if (preferences.getBoolean(usageId, false) || content.findViewWithTag(usageId) != null) {
                        return;
                    }
                    TextView overlay = new TextView(activity);
                    overlay.setTag(usageId);
                    overlay.setText(infoText);
                    overlay.setTextColor(textColor);
                    overlay.setTextSize(20);
                    overlay.setGravity(android.view.Gravity.CENTER);
                    overlay.setBackgroundColor(0xCC000000);
                    overlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            content.removeView(view);
                            preferences.edit().putBoolean(usageId, true).apply();
                        }
                    });
                    content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delayMillis);
        }
    }
}
