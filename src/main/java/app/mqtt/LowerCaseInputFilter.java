package app.mqtt;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.Locale;

public final class LowerCaseInputFilter implements InputFilter {
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
        if (charSequence.length() == 0) {
            return null;
        }
        String charSequence2 = charSequence.subSequence(i, i2).toString();
        String lowerCase2 = charSequence2.toLowerCase(Locale.ROOT);
        if (charSequence2.equals(lowerCase2)) {
            return null;
        }
        return lowerCase2;
    }
}
