/*
 * Suggests rename names with spelling fixed. The element's text is split into runs of letters and
 * runs of other chars. Each letter run the spell checker flags is swapped for each of its
 * suggestions, and every combination of parts goes into the result. While inactive, or for an
 * element that is not an MdNamedElement, it returns null.
 */
package com.vladsch.md.nav.enh.language;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.NameSuggestionProvider;
import com.intellij.refactoring.rename.SuggestedNameInfo;
import com.intellij.spellchecker.SpellCheckerManager;
import com.vladsch.md.nav.enh.spellchecking.MdIdentifierTokenizer;
import com.vladsch.md.nav.psi.element.MdNamedElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * While active: the name with its misspelled parts corrected.
 */
public class ElementNameSuggestionProvider implements NameSuggestionProvider {
    /**
     * False until setActive(true); while false, every call returns null.
     */
    private boolean myActive;

    public void setActive(boolean active) {
        myActive = active;
    }

    @Nullable
    @Override
    public SuggestedNameInfo getSuggestedNames(@NotNull PsiElement element, @Nullable PsiElement nameSuggestionContext, @NotNull Set<String> result) {
        if (!myActive || !(element instanceof MdNamedElement)) return null;

        List<String> names = new ArrayList<>();
        // One empty prefix to start from, which each part extends. With parts "Teh", " " and
        // "cat", and suggestions "The" and "Ten" for "Teh", the names are "The cat" and "Ten cat".
        names.add("");
        new MdIdentifierTokenizer().tokenizeSpellingSuggestions((MdNamedElement) element, (text, spellChecked) -> {
            // each word, and each run of other chars between words, in turn
            for (String part : text.split("(?<=\\p{L})(?=[^\\p{L}])|(?<=[^\\p{L}])(?=\\p{L})")) {
                // A part is replaced only when it is all letters, the tokenizer marks it spell
                // checked, and the checker flags it; any other part passes through unchanged.
                List<String> variants = spellChecked && part.matches("\\p{L}+") && SpellCheckerManager.getInstance().hasProblem(part) ? SpellCheckerManager.getInstance().getSuggestions(part) : List.of(part);
                List<String> combined = new ArrayList<>();
                for (String name : names) {
                    for (String variant : variants) combined.add(name + variant);
                }
                names.clear();
                names.addAll(combined);
            }
        });
        result.addAll(names);
        return SuggestedNameInfo.NULL_INFO;
    }
}
