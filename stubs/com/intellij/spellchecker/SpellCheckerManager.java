// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.spellchecker;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

/**
 * Checks words against the host.dictionary word list; suggests words within two edits.
 */
public class SpellCheckerManager {
    /**
     * One instance is shared by the whole host, unlike the IDE, where getInstance takes a Project
     * and each project has its own manager.
     */
    private static final SpellCheckerManager INSTANCE = new SpellCheckerManager();
    private final Set<String> myWords = new TreeSet<>();

    private SpellCheckerManager() {
        try {
            // If the word list cannot be read, the set stays empty, and hasProblem then reports no
            // word at all.
            for (String word : Files.readAllLines(Path.of(System.getProperty("host.dictionary", "/usr/share/dict/words")))) myWords.add(word.trim().toLowerCase(Locale.ROOT));
        } catch (IOException ignored) {
        }
    }

    @NotNull
    public static SpellCheckerManager getInstance() {
        return INSTANCE;
    }

    public boolean hasProblem(@NotNull String word) {
        return !myWords.isEmpty() && !myWords.contains(word.toLowerCase(Locale.ROOT));
    }

    @NotNull
    public List<String> getSuggestions(@NotNull String word) {
        String lower = word.toLowerCase(Locale.ROOT);
        List<String> suggestions = new ArrayList<>();
        for (String candidate : myWords) {
            if (distance(lower, candidate) <= 2) suggestions.add(candidate);
        }
        suggestions.sort(Comparator.comparingInt(candidate -> distance(lower, candidate)));
        return suggestions;
    }

    private static int distance(@NotNull String a, @NotNull String b) {
        if (Math.abs(a.length() - b.length()) > 2) return 3;
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
