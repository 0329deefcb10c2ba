package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders: each builds a hit as a map of Measurement Protocol
 * parameters ("&t" hit type, "&ec"/"&ea"/"&el"/"&ev" event fields, "&cd<index>" custom dimensions).
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> mParams = new HashMap<>();

        HitBuilder(String hitType) {
            mParams.put("&t", hitType);
        }

        @SuppressWarnings("unchecked")
        public final T set(String name, String value) {
            mParams.put(name, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String value) {
            return set("&cd" + index, value);
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            super("event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(long value) {
            return set("&ev", Long.toString(value));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            super("screenview");
        }
    }
}
