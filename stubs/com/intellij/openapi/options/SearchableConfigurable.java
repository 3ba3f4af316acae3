// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchableConfigurable extends Configurable {
    @NotNull
    String getId();

    @Nullable
    default Runnable enableSearch(String option) {
        return null;
    }

    /**
     * A page with child pages.
     */
    interface Parent extends SearchableConfigurable {
        boolean hasOwnContent();

        @NotNull
        Configurable[] getConfigurables();

        abstract class Abstract implements Parent {
            private Configurable[] myKids;

            @Override
            public boolean hasOwnContent() {
                return false;
            }

            @NotNull
            @Override
            public final Configurable[] getConfigurables() {
                if (myKids == null) myKids = buildConfigurables();
                return myKids;
            }

            protected abstract Configurable[] buildConfigurables();
        }
    }
}
