/*
 * Choices for the form that GitHub issue completion inserts: plain text, the id only, an explicit
 * link or a reference link. Each choice is offered in a settings combo box through one shared
 * static adapter. Each constant pairs a fixed integer code from 0 to 3 with a localized label.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;

public enum GitHubIssueCompletionType implements ComboBoxAdaptable<GitHubIssueCompletionType> {
    TEXT(0, MdEnhBundle.message("github-issue-completion.text")),
    ID(1, MdEnhBundle.message("github-issue-completion.id-only")),
    EXPLICIT_LINK(2, MdEnhBundle.message("github-issue-completion.explicit-link")),
    REF_LINK(3, MdEnhBundle.message("github-issue-completion.ref-link")),
    ;

    /**
     * The code is given explicitly, so it stays the same if the constants are reordered.
     */
    final public int intValue;
    @NotNull final public String displayName;

    GitHubIssueCompletionType(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    public int getIntValue() {return intValue;}

    @NotNull public String getDisplayName() {return displayName;}

    @NotNull @Override public GitHubIssueCompletionType[] getValues() { return values(); }

    /**
     * A single adapter is shared by every constant and returned from getAdapter; it is built
     * around TEXT.
     */
    static public ComboBoxAdaptable.Static<GitHubIssueCompletionType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<GitHubIssueCompletionType>(TEXT));
    @NotNull  @Override public ComboBoxAdapter<GitHubIssueCompletionType> getAdapter() { return ADAPTER; }
}
