// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.intention.impl;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class BaseIntentionAction implements IntentionAction {
    @Override
    public boolean startInWriteAction() {
        return true;
    }

    @Override
    public String toString() {
        return getText();
    }
}
