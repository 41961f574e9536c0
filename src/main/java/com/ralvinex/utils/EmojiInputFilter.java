package com.ralvinex.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class EmojiInputFilter implements InputFilter {
    Pattern emojiPattern;

    public EmojiInputFilter() {
        emojiPattern = Pattern.compile("[^\\u0000-\\uFFFF]");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (emojiPattern.matcher(source).find()) {
            if (BaseAnchorImpl.sAppContext != null) {
                ToastUtils.showShortToast(BaseAnchorImpl.sAppContext, "非法字符");
            }
            return "";
        }
        return null;
    }
}
