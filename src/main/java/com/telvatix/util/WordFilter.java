/*
 * Checks free text against a fixed word list, either wrapping each match in marker tags or
 * deleting it. Both methods scan the list in order on the text and return an empty string for
 * null.
 */
package com.telvatix.util;

import android.text.TextUtils;

/**
 * 敏感词过滤（评论、意见反馈的输入框）
 */
public class WordFilter {

    /**
     * Marker tags that wrap each match; callers look for them to decide whether text contains a
     * listed word.
     */
    private static final String TAG_START = "<mgc>";
    private static final String TAG_END = "</mgc>";

    /** 敏感词表 */
    private static final String[] WORDS = {
            "傻逼", "操你妈", "他妈的", "去死", "贱人", "法轮功", "赌博", "代开发票", "色情", "枪支"
    };

    /**
     * 把敏感词标记为 <mgc>词</mgc>，调用方据此判断是否含有敏感词
     */
    public String filter_jk_info2(String text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        String result = text;
        // Words are applied in list order, so each pass sees the text produced by the earlier
        // ones.
        for (String word : WORDS) {
            if (result.contains(word)) {
                // Wraps every occurrence, not just the first.
                result = result.replace(word, TAG_START + word + TAG_END);
            }
        }
        return result;
    }

    /**
     * 去掉文本中的敏感词
     */
    public String filter_search(String text) {
        if (TextUtils.isEmpty(text)) {
            return text == null ? "" : text;
        }
        String result = text;
        for (String word : WORDS) {
            // Deletes every occurrence, leaving the surrounding text joined.
            result = result.replace(word, "");
        }
        return result;
    }
}
