// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The items of one completion: an element is kept when its lookup string, after any leading
 * punctuation, starts with the prefix after its own, ignoring case.
 */
public class CompletionResultSet {
    private static final String LEADING_PUNCTUATION = "^[^\\p{L}\\p{N}]+";
    @NotNull private final String myPrefix;
    @NotNull private final List<LookupElement> myElements;
    @NotNull private final List<String> myAdvertisements;

    public CompletionResultSet() {
        this("", new ArrayList<>(), new ArrayList<>());
    }

    private CompletionResultSet(@NotNull String prefix, @NotNull List<LookupElement> elements, @NotNull List<String> advertisements) {
        myPrefix = prefix;
        myElements = elements;
        myAdvertisements = advertisements;
    }

    @NotNull
    public CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
        return new CompletionResultSet(prefix, myElements, myAdvertisements);
    }

    public void addElement(@NotNull LookupElement element) {
        String lookupString = element.getLookupString().replaceFirst(LEADING_PUNCTUATION, "");
        String prefix = myPrefix.replaceFirst(LEADING_PUNCTUATION, "");
        if (lookupString.regionMatches(true, 0, prefix, 0, prefix.length())) myElements.add(element);
    }

    public void addAllElements(@NotNull Iterable<? extends LookupElement> elements) {
        for (LookupElement element : elements) addElement(element);
    }

    public void addLookupAdvertisement(@NotNull String text) {
        myAdvertisements.add(text);
    }

    @NotNull
    public List<LookupElement> getElements() {
        return myElements;
    }

    @NotNull
    public List<String> getAdvertisements() {
        return myAdvertisements;
    }
}
