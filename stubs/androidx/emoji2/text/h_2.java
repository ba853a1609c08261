// Stand-in for the emoji library's abstract metadata loader (AndroidX emoji2 is not served here).
package androidx.emoji2.text;

public abstract class h_2 {
    public abstract void p(j_2 callback);
}
