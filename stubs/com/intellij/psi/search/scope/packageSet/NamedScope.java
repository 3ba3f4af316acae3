// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search.scope.packageSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NamedScope {
    @NotNull private final String myScopeId;
    @Nullable private final PackageSet myValue;

    public NamedScope(@NotNull String scopeId, @Nullable PackageSet value) {
        myScopeId = scopeId;
        myValue = value;
    }

    @NotNull
    public String getScopeId() {
        return myScopeId;
    }

    @NotNull
    public String getPresentableName() {
        return myScopeId;
    }

    @Nullable
    public PackageSet getValue() {
        return myValue;
    }

    /**
     * A scope known only by its set, named by the set's text.
     */
    public static class UnnamedScope extends NamedScope {
        public UnnamedScope(@NotNull PackageSet value) {
            super(value.getText(), value);
        }
    }
}
