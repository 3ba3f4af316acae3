/*
 * Base for the tabs of the Markdown code style page. Each panel is bound to the Markdown language
 * and the given settings, names its own tab, and may give a rendering profile or null.
 */
package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.vladsch.md.nav.MdLanguage;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MdCodeStylePanelBase extends CodeStyleAbstractPanel {
    protected MdCodeStylePanelBase(@NotNull CodeStyleSettings settings) {
        super(MdLanguage.INSTANCE, settings);
    }

    @NotNull
    @Override
    protected abstract String getTabTitle();

    @Nullable
    protected abstract MdRenderingProfile getRenderingProfile();
}
