// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search.scope.packageSet;

import com.intellij.openapi.project.Project;
import com.intellij.packageDependencies.DependencyValidationManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NamedScopesHolder {
    protected final List<NamedScope> myScopes = new ArrayList<>();

    @NotNull
    public NamedScope[] getScopes() {
        return myScopes.toArray(new NamedScope[0]);
    }

    @Nullable
    public NamedScope getScope(@Nullable String scopeId) {
        for (NamedScope scope : myScopes) {
            if (scope.getScopeId().equals(scopeId)) return scope;
        }
        return null;
    }

    public void addScope(@NotNull NamedScope scope) {
        myScopes.add(scope);
    }

    /**
     * The holder of the project's shared scopes, which holds every scope of the host.
     */
    @Nullable
    public static NamedScopesHolder getHolder(@NotNull Project project, @NotNull String scopeId, @Nullable NamedScopesHolder defaultHolder) {
        return DependencyValidationManager.getInstance(project);
    }
}
