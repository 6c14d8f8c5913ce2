package co.selrania.android.ui.text.linkify;

/**
 * The span that SpannableStringBuilder puts on a link's text.
 */
public class URLSpan extends android.text.style.URLSpan {

    public URLSpan(String href) {
        super(href);
    }
}
