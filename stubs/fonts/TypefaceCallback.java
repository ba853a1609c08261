// Stand-in for the support library's typeface callback (AndroidX core is not served here); the library's caller
// implements it.
package fonts;

import android.graphics.Typeface;

public abstract class TypefaceCallback {
    public abstract void deliverTypeface(Typeface typeface);
}
