// Stand-in for a small text-building library that no registry serves: builds a styled text
// (SpannableStringBuilder). Written from the app's caller only.
package common.text.builder.util;

import android.text.SpannableStringBuilder;

public class SpanTextBuilder {

    private final SpannableStringBuilder builder;

    private SpanTextBuilder(CharSequence text) {
        builder = new SpannableStringBuilder(text == null ? "" : text);
    }

    public static SpanTextBuilder create(CharSequence text) {
        return new SpanTextBuilder(text);
    }

    public SpanTextBuilder append(CharSequence text) {
        builder.append(text == null ? "null" : text);
        return this;
    }

    /** The text built so far. */
    @Override
    public String toString() {
        return builder.toString();
    }
}
