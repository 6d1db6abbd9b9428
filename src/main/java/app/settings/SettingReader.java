/*
 * Contract for reading typed settings from two sources, Android resources and a database table.
 * Both methods take a key and a default and wrap the outcome in a SettingResult, leaving the
 * caller to choose which source to try first.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SettingReader<T> {
    /**
     * When the key is absent the returned value is param itself, which may be null.
     */
    SettingResult<T> getFromResource(@NonNull String key, @Nullable T param);

    SettingResult<T> getFromDatabase(@NonNull String key, @Nullable T param);

    class SettingResult<T> {
        private final String key;
        private final String source;
        private final T value;
        /**
         * Tells a real hit from the default, which matters when the default is null or equals the
         * stored value.
         */
        private final boolean found;

        public SettingResult(String key, String source, T value, boolean found){
            this.key = key;
            this.source = source;
            this.value = value;
            this.found = found;
        }

        public String getKey() { return key; }

        public T getValue() { return value; }

        public String getSource() { return source; }

        public boolean isFound() { return found; }

        @Override
        public String toString() {
            // The text labels are "result" and "foundResult", not the field names value and found.
            return "Result{" +
                    "key='" + key + '\'' +
                    ", source='" + source + '\'' +
                    ", result=" + value +
                    ", foundResult=" + found +
                    '}';
        }
    }
}
