// Stand-in for the maker's IM SDK internals (not served): splits a search keyword the way the index analyser
// splits text: runs of Han or Hiragana characters come back flagged true (matched as a phrase of
// single characters), runs of other letters and digits come back lower-cased and flagged false
// (matched as a word prefix); everything else separates.
package com.netease.nimlib.search.split;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class TextSplitter {
    private static final TextSplitter INSTANCE = new TextSplitter();

    public static TextSplitter getInstance() {
        return INSTANCE;
    }

    public List<Pair<String, Boolean>> split(String text) {
        List<Pair<String, Boolean>> tokens = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Boolean runIsPhrase = null;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            Boolean phrase = script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA ? Boolean.TRUE
                    : Character.isLetterOrDigit(codePoint) ? Boolean.FALSE : null;
            if (phrase != runIsPhrase && run.length() > 0) {
                add(tokens, run, runIsPhrase);
            }
            runIsPhrase = phrase;
            if (phrase != null) {
                run.appendCodePoint(codePoint);
            }
        }
        if (run.length() > 0) {
            add(tokens, run, runIsPhrase);
        }
        return tokens;
    }

    private static void add(List<Pair<String, Boolean>> tokens, StringBuilder run, Boolean phrase) {
        tokens.add(new Pair<>(phrase ? run.toString() : run.toString().toLowerCase(Locale.ROOT), phrase));
        run.setLength(0);
    }
}
