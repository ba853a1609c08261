/*
 * Forces typed or pasted text to lower case; for example "AB1" is replaced by "ab1".
 */
package app.mqtt;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;

public final class LowerCaseInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null tells Android to keep the input unchanged, which covers deletions and
        // text already in lower case.
        if (source.length() == 0) {
            return null;
        }
        String typed = source.subSequence(start, end).toString();
        String lowerCase = typed.toLowerCase(Locale.ROOT);
        if (typed.equals(lowerCase)) {
            return null;
        }
        return lowerCase;
    }
}
