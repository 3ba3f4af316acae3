// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A loop over a list of elements that hands each to a consumer with the loop's value.
 */
public class MdElementLooping {
    @NotNull private final List<PsiElement> myElements;

    public MdElementLooping(@NotNull List<PsiElement> elements) {
        myElements = elements;
    }

    public <R> R doLoop(R defaultValue, @NotNull MdValueLoopConsumer<PsiElement, R> consumer) {
        MdValueLoop<R> loop = new MdValueLoop<>(defaultValue);
        for (PsiElement element : myElements) consumer.accept(element, loop);
        return loop.getValue();
    }
}
