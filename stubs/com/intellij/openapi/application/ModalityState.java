// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.application;

import org.jetbrains.annotations.NotNull;

public class ModalityState {
    public static final ModalityState NON_MODAL = new ModalityState();

    @NotNull
    public static ModalityState defaultModalityState() {
        return NON_MODAL;
    }

    @NotNull
    public static ModalityState any() {
        return NON_MODAL;
    }
}
