// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.sequence;

import com.vladsch.flexmark.util.misc.CharPredicate;

import org.jetbrains.annotations.NotNull;

/**
 * A range [start, end) of a base text, so every part of a parsed document knows its offsets in it.
 */
public final class BasedSequence implements CharSequence {
    public static final BasedSequence NULL = new BasedSequence("", 0, 0, true);
    public static final BasedSequence EMPTY = new BasedSequence("", 0, 0, false);

    private final String myBase;
    private final int myStart;
    private final int myEnd;
    private final boolean myNull;

    private BasedSequence(@NotNull String base, int start, int end, boolean isNull) {
        if (start < 0 || end > base.length() || start > end) throw new IndexOutOfBoundsException("[" + start + ", " + end + ") of " + base.length());
        myBase = base;
        myStart = start;
        myEnd = end;
        myNull = isNull;
    }

    @NotNull
    public static BasedSequence of(@NotNull CharSequence chars) {
        if (chars instanceof BasedSequence) return (BasedSequence) chars;
        String text = chars.toString();
        return new BasedSequence(text, 0, text.length(), false);
    }

    @NotNull
    public BasedSequence baseSubSequence(int start, int end) {
        return new BasedSequence(myBase, start, end, false);
    }

    @NotNull
    public BasedSequence getBaseSequence() {
        return new BasedSequence(myBase, 0, myBase.length(), false);
    }

    public int getStartOffset() {
        return myStart;
    }

    public int getEndOffset() {
        return myEnd;
    }

    public boolean isNull() {
        return myNull;
    }

    public boolean isNotNull() {
        return !myNull;
    }

    @Override
    public int length() {
        return myEnd - myStart;
    }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= length()) throw new IndexOutOfBoundsException(index);
        return myBase.charAt(myStart + index);
    }

    public char safeCharAt(int index) {
        return index >= 0 && index < length() ? charAt(index) : '\0';
    }

    @NotNull
    @Override
    public BasedSequence subSequence(int start, int end) {
        if (start < 0 || end > length()) throw new IndexOutOfBoundsException("[" + start + ", " + end + ") of " + length());
        return new BasedSequence(myBase, myStart + start, myStart + end, false);
    }

    @NotNull
    public BasedSequence subSequence(int start) {
        return subSequence(start, length());
    }

    /**
     * Takes in the base character just past the end when it is one of the given ones.
     */
    @NotNull
    public BasedSequence extendByOneOfAny(@NotNull CharPredicate chars) {
        if (myNull || myEnd >= myBase.length() || !chars.test(myBase.charAt(myEnd))) return this;
        return new BasedSequence(myBase, myStart, myEnd + 1, false);
    }

    /**
     * This sequence continued to the end of the other, which must follow it in the same base.
     */
    @NotNull
    public BasedSequence spliceAtEnd(@NotNull BasedSequence other) {
        if (other.isNull() || other.length() == 0) return this;
        if (myNull) return other;
        return new BasedSequence(myBase, myStart, Math.max(myEnd, other.myEnd), false);
    }

    public int indexOf(char c) {
        for (int i = 0; i < length(); i++) if (charAt(i) == c) return i;
        return -1;
    }

    public int lastIndexOfAny(@NotNull CharPredicate chars) {
        for (int i = length(); i-- > 0; ) if (chars.test(charAt(i))) return i;
        return -1;
    }

    public int indexOfAnyNot(@NotNull CharPredicate chars, int fromIndex) {
        for (int i = Math.max(fromIndex, 0); i < length(); i++) if (!chars.test(charAt(i))) return i;
        return -1;
    }

    public int countOfAny(@NotNull CharPredicate chars) {
        int count = 0;
        for (int i = 0; i < length(); i++) if (chars.test(charAt(i))) count++;
        return count;
    }

    public int countLeading(@NotNull CharPredicate chars) {
        int i = 0;
        while (i < length() && chars.test(charAt(i))) i++;
        return i;
    }

    public int countTrailing(@NotNull CharPredicate chars) {
        int i = length();
        while (i > 0 && chars.test(charAt(i - 1))) i--;
        return length() - i;
    }

    @NotNull
    public BasedSequence trimStart() {
        return subSequence(countLeading(CharPredicate.WHITESPACE));
    }

    @NotNull
    public BasedSequence trimEnd() {
        return subSequence(0, length() - countTrailing(CharPredicate.WHITESPACE));
    }

    @NotNull
    public BasedSequence trim() {
        return trimStart().trimEnd();
    }

    /**
     * The trailing whitespace that trimEnd() removes.
     */
    @NotNull
    public BasedSequence trimmedEnd() {
        return subSequence(length() - countTrailing(CharPredicate.WHITESPACE));
    }

    /**
     * Unlike flexmark, where a case-changed sequence keeps the start and end offsets of the text
     * it came from, this stub and toUpperCase build a sequence over a new string, so its offsets
     * start at 0 and no longer point into the document.
     */
    @NotNull
    public BasedSequence toLowerCase() {
        return of(toString().toLowerCase());
    }

    @NotNull
    public BasedSequence toUpperCase() {
        return of(toString().toUpperCase());
    }

    @NotNull
    @Override
    public String toString() {
        return myBase.substring(myStart, myEnd);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CharSequence && toString().contentEquals((CharSequence) o);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean startsWith(@NotNull CharSequence prefix) {
        return toString().startsWith(prefix.toString());
    }

    public boolean endsWith(@NotNull CharSequence suffix) {
        return toString().endsWith(suffix.toString());
    }

    /**
     * The line and column of an index, both from 0.
     */
    @NotNull
    public kotlin.Pair<Integer, Integer> lineColumnAtIndex(int index) {
        int line = 0;
        int lineStart = 0;
        for (int i = 0; i < index && i < length(); i++) {
            if (charAt(i) == '\n') {
                line++;
                lineStart = i + 1;
            }
        }
        return new kotlin.Pair<>(line, index - lineStart);
    }

    /**
     * The index of the end of the line that holds the index: its line break, or the end.
     */
    public int endOfLine(int index) {
        int i = index;
        while (i < length() && charAt(i) != '\n') i++;
        return i;
    }
}
