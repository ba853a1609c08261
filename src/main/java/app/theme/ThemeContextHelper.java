/*
 * Wraps a context with the theme overlay named by the view's themeOverlay attribute, then layers
 * any android:theme or app theme attribute on top. The input context comes back unchanged when no
 * wrapping is needed.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.mqtt.R;

import contextwrap.ThemedContextWrapper;

public abstract class ThemeContextHelper {

    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] styleAttrs = {R.attr.themeOverlay};

    public static Context applyThemeOverlay(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray attributes =
                context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        // Index 0 is the only entry in styleAttrs; a value of 0 means no overlay is set.
        int resourceId = attributes.getResourceId(0, 0);
        attributes.recycle();
        // Wrap only when an overlay is set and the context does not already carry it
        if (resourceId == 0 || ((context instanceof ThemedContextWrapper)
                && ((ThemedContextWrapper) context).themeResId == resourceId)) {
            // Returning the same object avoids stacking a second wrapper with the same overlay.
            return context;
        }
        ThemedContextWrapper contextThemeWrapper =
                new ThemedContextWrapper(context, resourceId);
        TypedArray themeAttributes = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId =
                themeAttributes.getResourceId(0, 0);
        int appThemeId =
                themeAttributes.getResourceId(1, 0);
        themeAttributes.recycle();
        // android:theme takes priority; the app theme attribute is used only when android:theme is
        // unset.
        if (themeId == 0) {
            themeId = appThemeId;
        }
        if (themeId != 0) {
            // Passing true as the force argument lets this theme's values replace those of the
            // overlay.
            contextThemeWrapper.getTheme().applyStyle(themeId, true);
        }
        return contextThemeWrapper;
    }
}
