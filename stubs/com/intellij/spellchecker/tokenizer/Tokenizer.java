// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public abstract class Tokenizer<T extends PsiElement> {
    public abstract void tokenize(@NotNull T element, @NotNull Consumer<String> consumer);
}
