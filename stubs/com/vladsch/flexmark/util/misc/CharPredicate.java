// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.misc;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface CharPredicate {
    CharPredicate SPACE = ch -> ch == ' ';
    CharPredicate SPACE_TAB = ch -> ch == ' ' || ch == '\t';
    CharPredicate WHITESPACE = ch -> ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';

    boolean test(int ch);

    default boolean test(char ch) {
        return test((int) ch);
    }

    @NotNull
    static CharPredicate anyOf(char... chars) {
        return ch -> {
            for (char c : chars) if (c == ch) return true;
            return false;
        };
    }

    @NotNull
    static CharPredicate anyOf(@NotNull CharSequence chars) {
        return ch -> chars.toString().indexOf(ch) >= 0;
    }
}
