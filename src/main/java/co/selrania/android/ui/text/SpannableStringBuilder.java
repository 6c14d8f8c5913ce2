/*
 * Builds styled text as a chainable wrapper around one SpannableString. Each styling call attaches
 * a span to a character range of the current text. An end of -1 means "to the end of the text",
 * and string-match variants target only the first occurrence. Append-style calls, upper-casing and
 * space replacement build a new SpannableString from the old one plus the new content, carrying
 * existing spans over. Inline images and padding are appended as a single space covered by a
 * replacing span.
 */
package co.selrania.android.ui.text;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.application.util.TypefaceUtils;
import co.selrania.android.ui.text.linkify.URLSpan;

import java.util.Locale;

public class SpannableStringBuilder {

    private Context mContext;
    /**
     * build() hands out this same instance. Later span calls on the builder therefore change a
     * string already returned, while append-style calls swap in a new object and leave it alone.
     */
    private SpannableString mInput;

    public SpannableStringBuilder(Context context, CharSequence input) {
        mContext = context;
        mInput = new SpannableString(input);
    }

    public SpannableStringBuilder(Context context) {
        mContext = context;
        mInput = new SpannableString("");
    }

    public SpannableStringBuilder(Context context, int resId) {
        mContext = context;
        mInput = new SpannableString(mContext.getString(resId));
    }

    /**
     * Only end is normalised from -1. Negative or out-of-range positions make
     * SpannableString.setSpan throw IndexOutOfBoundsException.
     */
    public SpannableStringBuilder setSpan(Object what, int start, int end, int flags) {
        if (end == -1) {
            end = mInput.length();
        }
        mInput.setSpan(what, start, end, flags);
        return this;
    }

    public SpannableStringBuilder typefaceStyle(int style, int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder color(int color, int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder color(int color) {
        return color(color, 0, -1);
    }

    public SpannableStringBuilder colorFromResource(int resource, int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new ForegroundColorSpan(mContext.getResources().getColor(resource)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * getDimension already returns pixels, so the unit is given as PX and applyDimension passes
     * the value through unchanged.
     */
    public SpannableStringBuilder textSize(int resource, int start, int end) {
        return textSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(resource), start, end);
    }

    public SpannableStringBuilder textSize(int unit, float size, int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        // For example, 14 in SP units at a scaled density of 2 gives 28.0, which is truncated to
        // 28px for AbsoluteSizeSpan.
        float dim = TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics());
        return setSpan(new AbsoluteSizeSpan((int) dim), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Only the first occurrence of match is underlined; if match is absent the text is left as it
     * is.
     */
    public SpannableStringBuilder underline(String match) {
        if (mInput.toString().contains(match)) {
            int matchStart = mInput.toString().indexOf(match);
            int matchEnd = matchStart + match.length();
            return underline(matchStart, matchEnd);
        }
        return this;
    }

    public SpannableStringBuilder underline(int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder underline() {
        return underline(0, -1);
    }

    public SpannableStringBuilder textStyle(int style, int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new StyleSpan(style),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder strikethrough(int start, int end) {
        if (end == -1) {
            end = mInput.length();
        }
        return setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder strikethrough() {
        return strikethrough(0, -1);
    }

    public SpannableStringBuilder setTypeface(String typefacePath, int start, int end) {
        Typeface typeface = TypefaceUtils.load(mContext, typefacePath);
        // If the typeface cannot be loaded, no span is added and the chain simply continues.
        if (typeface == null) return this;
        return setTypeface(typeface, start, end);
    }

    public SpannableStringBuilder setTypeface(int typefaceStringResId, int start, int end) {
        return setTypeface(mContext.getString(typefaceStringResId), start, end);
    }

    public SpannableStringBuilder setTypeface(int typefaceStringResId) {
        // Unlike the -1 convention, the end is fixed now, to the length of the text at the time of
        // the call.
        return setTypeface(mContext.getString(typefaceStringResId), 0, mInput.length());
    }

    public SpannableStringBuilder setTypeface(Typeface typeface, int start, int end) {
        return setSpan(new co.selrania.android.ui.text.TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder setTypeface(Typeface typeface) {
        return setSpan(new TypefaceSpan(typeface), 0, mInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Upper-casing uses the default locale and rebuilds the string. Each CharacterStyle span is
     * then re-attached over the whole new text, so ranged styles spread across everything and
     * other span types are dropped.
     */
    public SpannableStringBuilder toUpperCase() {
        String uppercase = mInput.toString().toUpperCase();
        CharacterStyle[] styles = mInput.getSpans(0, mInput.length(), CharacterStyle.class);
        SpannableString uppercaseSpan = new SpannableString(uppercase);
        for (CharacterStyle style : styles) {
            uppercaseSpan.setSpan(style, 0, uppercase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mInput = uppercaseSpan;
        return this;
    }

    public SpannableStringBuilder dontSplitSpaceOnNewline() {
        // The HTML entity yields a single no-break space. Every ordinary space is then replaced
        // with it, so line wrapping cannot split the text at those points.
        Spanned nonBreakingSpace = Html.fromHtml("&nbsp;");
        mInput = new SpannableString(TextUtils.replace(mInput, new String[] {" "}, new CharSequence[] {nonBreakingSpace}));
        return this;
    }

    /**
     * Only the first occurrence of match gets the image; if match is absent the builder is
     * returned unchanged.
     */
    public SpannableStringBuilder image(int resId, String match) {
        if (mInput.toString().contains(match)) {
            int matchStart = mInput.toString().indexOf(match);
            int matchEnd = matchStart + match.length();
            return image(resId, matchStart, matchEnd);
        }
        return this;
    }

    public SpannableStringBuilder image(int resId, int start, int end) {
        return image(resId, DynamicDrawableSpan.ALIGN_BASELINE, start, end);
    }

    public SpannableStringBuilder image(int resId, int verticalAlignment, int start, int end) {
        return setSpan(new ImageSpan(mContext, resId, verticalAlignment), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder image(Drawable drawable, String match) {
        if (mInput.toString().contains(match)) {
            int matchStart = mInput.toString().indexOf(match);
            int matchEnd = matchStart + match.length();
            return image(drawable, matchStart, matchEnd);
        }
        return this;
    }

    public SpannableStringBuilder image(Drawable drawable, int start, int end) {
        return image(drawable, DynamicDrawableSpan.ALIGN_BASELINE, start, end);
    }

    public SpannableStringBuilder image(Drawable drawable, int verticalAlignment, int start, int end) {
        // ImageSpan sizes and draws the drawable from its bounds, so empty bounds are set to the
        // intrinsic size. Drawables with no intrinsic size report -1, which is clamped to 0.
        if (drawable.getBounds() == null || drawable.getBounds().isEmpty()) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
        }
        return setSpan(new ImageSpan(drawable, verticalAlignment), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder clickable(View.OnClickListener listener, String match) {
        if (mInput.toString().contains(match)) {
            int matchStart = mInput.toString().indexOf(match);
            int matchEnd = matchStart + match.length();
            return clickable(listener, matchStart, matchEnd);
        }
        return this;
    }

    /**
     * Clicks only reach the span when the TextView showing the text handles link movement, for
     * example through LinkMovementMethod.
     */
    public SpannableStringBuilder clickable(View.OnClickListener listener, int start, int end) {
        return setSpan(new ClickableSpanWithListener(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public SpannableStringBuilder url(String href, int start, int end) {
        return setSpan(new URLSpan(href), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * This upper-cases with Locale.ENGLISH, unlike toUpperCase(), which uses the default locale.
     * Spans already on the text are kept by TextUtils.concat.
     */
    public SpannableStringBuilder appendUppercase(String content) {
        mInput = new SpannableString(TextUtils.concat(mInput, content.toUpperCase(Locale.ENGLISH)));
        return this;
    }

    public SpannableStringBuilder appendUppercase(int resId) {
        return appendUppercase(mContext.getString(resId));
    }

    public SpannableStringBuilder append(CharSequence content) {
        mInput = new SpannableString(TextUtils.concat(mInput, content));
        return this;
    }

    public SpannableStringBuilder append(int resId) {
        return append(mContext.getString(resId));
    }

    /**
     * Appends the other builder's current text together with its spans.
     */
    public SpannableStringBuilder append(SpannableStringBuilder builder) {
        mInput = new SpannableString(TextUtils.concat(mInput, builder.build()));
        return this;
    }

    public SpannableStringBuilder appendImage(int resId) {
        // The single space is a placeholder that the ImageSpan replaces when drawn, which is why
        // the range is 0 to 1.
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext, " ");
        return append(builder.image(resId, 0, 1));
    }

    public SpannableStringBuilder appendImage(Drawable drawable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext, " ");
        return append(builder.image(drawable, 0, 1));
    }

    public SpannableStringBuilder appendPaddingPx(int px) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext, " ");
        // The space is fully replaced by PaddingSpan, so only the padding width is shown.
        return append(builder.setSpan(new PaddingSpan(px), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }

    public SpannableStringBuilder appendPaddingDp(int dp) {
        // The dp value is converted by ScreenUtils.dp2px and truncated to whole pixels.
        return appendPaddingPx((int) ScreenUtils.dp2px(mContext, dp));
    }

    public SpannableStringBuilder appendWithTypeface(int typefaceStringResId, int stringResId) {
        return appendWithTypeface(typefaceStringResId, mContext.getString(stringResId));
    }

    public SpannableStringBuilder appendWithTypeface(int typefaceStringResId, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext, content);
        return append(builder.setTypeface(typefaceStringResId));
    }

    public SpannableStringBuilder appendWithColor(int colorResId, int stringResId) {
        return appendWithColor(colorResId, mContext.getString(stringResId));
    }

    public SpannableStringBuilder appendWithColor(int colorResId, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mContext, content);
        // colorFromResource with -1 colours the whole appended piece, not the existing text.
        return append(builder.colorFromResource(colorResId, 0, -1));
    }

    public SpannableString build() {
        return mInput;
    }

    /**
     * Forwards span clicks to a View.OnClickListener and ignores clicks when the listener is null.
     * ClickableSpan's default drawing still underlines the range and gives it the link colour.
     */
    static class ClickableSpanWithListener extends ClickableSpan {

        private View.OnClickListener mListener;

        public ClickableSpanWithListener(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

}
