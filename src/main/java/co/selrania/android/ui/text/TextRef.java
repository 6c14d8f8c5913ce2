/*
 * Holds either literal text or a string resource id with the Context needed to read it. The
 * constructor used decides which field get() returns. Resource text is looked up on every get()
 * call, so it reflects the context's current configuration.
 */
package co.selrania.android.ui.text;

import android.content.Context;

public class TextRef {

    enum TextRefType {
        CharSequence,
        Resource
    }

    private CharSequence mCharSequence;
    private Context mContext;
    private int mResource;

    private TextRefType mRefType;

    public TextRef(Context context, int resource) {
        mRefType = TextRefType.Resource;
        mContext = context;
        mResource = resource;
    }

    public TextRef(CharSequence charSequence) {
        mRefType = TextRefType.CharSequence;
        mCharSequence = charSequence;
    }

    public CharSequence get() {
        if (mRefType == TextRefType.CharSequence) {
            return mCharSequence;
        } else if (mRefType == TextRefType.Resource) {
            return mContext.getString(mResource);
        }
        return null;
    }

}
