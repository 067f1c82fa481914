package zenlatra.com.logictasks.utils;

import android.content.Context;
import android.graphics.Typeface;

public class MyFont {

    /**
     * The typeface of the font file of that name in the assets.
     */
    public static Typeface get(Context context, String name) {
        return Typeface.createFromAsset(context.getAssets(), name);
    }
}
