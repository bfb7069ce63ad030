/*
 * Applies spans to one builder through chained calls: of wraps the text, each styling call adds a
 * span over start to end and returns the same helper, and build hands back that very builder.
 */
package com.android.base.helper;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds styled text over a SpannableStringBuilder.
 */
public class SpanHelper {
    private final SpannableStringBuilder builder;

    private SpanHelper(CharSequence text) {
        builder = new SpannableStringBuilder(text);
    }

    public static SpanHelper of(CharSequence text) {
        return new SpanHelper(text);
    }

    public SpanHelper color(int color, int start, int end) {
        return span(new ForegroundColorSpan(color), start, end);
    }

    public SpanHelper underline(int start, int end) {
        return span(new UnderlineSpan(), start, end);
    }

    /**
     * Bold.
     */
    public SpanHelper style(int start, int end) {
        return span(new StyleSpan(Typeface.BOLD), start, end);
    }

    private SpanHelper span(Object what, int start, int end) {
        // EXCLUSIVE_EXCLUSIVE leaves text later inserted at either edge unstyled; start and end
        // must lie within the text with start not after end, or setSpan throws.
        builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
