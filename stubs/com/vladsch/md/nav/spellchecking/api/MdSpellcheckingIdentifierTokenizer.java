// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.spellchecking.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MdSpellcheckingIdentifierTokenizer {
    ExtensionPointName<MdSpellcheckingIdentifierTokenizer> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.spellcheckingIdentifierTokenizer");

    @Nullable
    Tokenizer<?> getIdentifierTokenizer(@NotNull PsiElement element, @NotNull Tokenizer<?> tokenizer);

    @Nullable
    RenameTo getRenameQuickFix(@NotNull String wordWithTypo);
}
