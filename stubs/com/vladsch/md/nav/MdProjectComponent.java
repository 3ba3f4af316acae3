// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's per-project part: the rename flags that link edits read, and the reparse
 * of the project's Markdown files (files are parsed when read here, so it only counts).
 */
public class MdProjectComponent {
    private static final Key<MdProjectComponent> KEY = Key.create("MdProjectComponent");

    private final ArrayDeque<Integer> myRenameFlags = new ArrayDeque<>();
    private int myReparseCount;

    @NotNull
    public static MdProjectComponent getInstance(@NotNull Project project) {
        MdProjectComponent component = project.getUserData(KEY);
        if (component == null) {
            component = new MdProjectComponent();
            project.putUserData(KEY, component);
        }
        return component;
    }

    public void reparseMarkdown(boolean force) {
        myReparseCount++;
    }

    public int getReparseCount() {
        return myReparseCount;
    }

    public void pushRefactoringRenameFlags(int flags) {
        myRenameFlags.push(flags);
    }

    public void popRefactoringRenameFlags() {
        myRenameFlags.pop();
    }

    public int getRefactoringRenameFlags() {
        return myRenameFlags.isEmpty() ? 0 : myRenameFlags.peek();
    }

    public boolean isLookupActive() {
        return false;
    }
}
