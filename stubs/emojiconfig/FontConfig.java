// Stand-in for the emoji library's font configuration (AndroidX emoji2 is not served here): holds the metadata loader.
package emojiconfig;

import androidx.emoji2.text.h_2;

public class FontConfig {
    public final h_2 metadataLoader;

    public FontConfig(h_2 metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
