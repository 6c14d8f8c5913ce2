package co.selrania.android.ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import co.selrania.android.application.util.TypefaceUtils;

/**
 * Applies one Typeface to text in both the measuring and drawing passes and turns on subpixel text
 * positioning. The static apply helpers wrap whole strings in a SpannableString carrying this
 * span, loading the typeface from a path or the text from a resource as needed.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;

    public TypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    public TypefaceSpan(Context context, String typefacePath) {
        // The typeface comes from TypefaceUtils.load. If that yields null, Paint.setTypeface(null)
        // leaves the paint with its default typeface.
        this(TypefaceUtils.load(context, typefacePath));
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // Layout measures text through updateMeasureState and draws through updateDrawState, so
        // both set the same typeface to keep widths and glyphs consistent. OR-ing the flag keeps
        // any flags already on the paint.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    public static SpannableString apply(Typeface typeface, String content) {
        TypefaceSpan span = new TypefaceSpan(typeface);
        SpannableString spannableString = new SpannableString(content);
        // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end of an editable copy also gets
        // this typeface, unlike the EXCLUSIVE_EXCLUSIVE spans the builder adds.
        spannableString.setSpan(span, 0, content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static SpannableString apply(Context context, Typeface typeface, int resId) {
        return TypefaceSpan.apply(typeface, context.getString(resId));
    }

    public static SpannableString apply(Context context, String path, String content) {
        return TypefaceSpan.apply(TypefaceUtils.load(context, path), content);
    }

    public static SpannableString apply(Context context, String path, int resId) {
        return TypefaceSpan.apply(TypefaceUtils.load(context, path), context.getString(resId));
    }

}
