// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MdFormatCustomizationProvider {
    ExtensionPointName<MdFormatCustomizationProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.formatCustomizationProvider");

    @Nullable
    CharWidthProvider createCharWidthProvider(@NotNull PsiEditContext editContext, int startOffset, int endOffset);

    void customizeParserOptions(@NotNull MutableDataHolder options);

    void customizeFormatOptions(@NotNull FlexmarkFormatOptionsAdapter adapter, @NotNull MutableDataHolder options);
}
