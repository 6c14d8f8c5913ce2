package co.selrania.android.media.graphics;

import android.content.Context;

public class ResourceUtils {

    /**
     * The id of the app's drawable with this name, or 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
