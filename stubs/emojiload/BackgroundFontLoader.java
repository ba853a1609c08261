// Stand-in for the emoji library's background font loader (AndroidX emoji2 is not served here): holds its context.
package emojiload;

import android.content.Context;

public class BackgroundFontLoader {
    public final Context context;

    public BackgroundFontLoader(Context context) {
        this.context = context;
    }
}
