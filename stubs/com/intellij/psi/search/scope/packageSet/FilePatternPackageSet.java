// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search.scope.packageSet;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The files whose path within the project matches a pattern: * matches within one folder, // any
 * number of folders, so docs//*.md is every .md file under docs.
 */
public class FilePatternPackageSet implements PackageSet {
    @NotNull private final String myPattern;
    @NotNull private final Pattern myRegex;

    public FilePatternPackageSet(@NotNull String pattern) {
        myPattern = pattern;
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (pattern.startsWith("//", i)) {
                regex.append("(?:.*/)?");
                i++;
            } else if (c == '*') regex.append("[^/]*");
            else if (c == '?') regex.append("[^/]");
            else regex.append(Pattern.quote(String.valueOf(c)));
        }
        myRegex = Pattern.compile(regex.toString());
    }

    @Override
    public boolean contains(@NotNull VirtualFile file, @NotNull Project project, @Nullable NamedScopesHolder holder) {
        String basePath = project.getBasePath();
        String path = file.getPath();
        if (basePath == null || !path.startsWith(basePath + "/")) return false;
        return myRegex.matcher(path.substring(basePath.length() + 1)).matches();
    }

    @NotNull
    @Override
    public String getText() {
        return "file:" + myPattern;
    }
}
