// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A settings form over the settings held by H.
 */
public interface MdSettingsComponent<H> extends Disposable {
    @NotNull
    JComponent getComponent();

    boolean isModified(@NotNull H settings);

    void apply(@NotNull H settings);

    void reset(@NotNull H settings);
}
