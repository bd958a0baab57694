// Stand-in for emoji-twitter's TwitterEmojiProvider (that library is not served here): it hands
// on the categories of the served Google provider.
package com.vanniktech.emoji.twitter;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.emoji.EmojiCategory;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

public final class TwitterEmojiProvider implements EmojiProvider {
    @Override
    public EmojiCategory[] getCategories() {
        return new GoogleEmojiProvider().getCategories();
    }
}
