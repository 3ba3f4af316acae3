// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtils {
    public static boolean isTypeOf(@Nullable IElementType type, @NotNull TokenSet tokenSet) {
        return type != null && tokenSet.contains(type);
    }
}
