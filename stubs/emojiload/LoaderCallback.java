// Stand-in for the emoji library's loader callback and font configuration factory (AndroidX emoji2 is not served
// here). There is no downloadable emoji font provider on this host: the configuration's loader is n_2, a plain
// stand-in that hands on the device's default typeface.
package emojiload;

import android.content.Context;
import android.graphics.Typeface;

import androidx.emoji2.text.n_2;

import emojiconfig.FontConfig;

public abstract class LoaderCallback {
    public abstract void onLoaded(Typeface typeface);

    public abstract void onFailed(Throwable error);

    public static FontConfig createFontConfig(Context context) {
        return new FontConfig(new n_2());
    }
}
