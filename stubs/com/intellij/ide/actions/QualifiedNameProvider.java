// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.actions;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns an element into its qualified name and back, for one language.
 */
public interface QualifiedNameProvider {
    ExtensionPointName<QualifiedNameProvider> EP_NAME = ExtensionPointName.create("com.intellij.qualifiedNameProvider");

    @Nullable
    String getQualifiedName(@NotNull PsiElement element);

    @Nullable
    PsiElement qualifiedNameToElement(@NotNull String fqn, @NotNull Project project);
}
