/*
 * Turns the IDE's dependency scopes into a dynamic combo box list. It collects the project's named
 * scopes plus its unnamed scopes, takes each scope's id, and rebuilds the static values array and
 * the shared ADAPTER from those ids. Because values and ADAPTER are static, every instance and
 * caller sees the list built by the latest updateValues call. Until that call runs, getValues and
 * getDisplayNames see only an empty array.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.project.Project;
import com.intellij.packageDependencies.DependencyValidationManager;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.PackageSet;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;
import com.vladsch.plugin.util.ui.DynamicListAdaptable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

public class ScopeNames extends DynamicListAdaptable<ScopeNames> {
    /**
     * Zero-length array passed to toArray only so that the result has type NamedScope[].
     */
    final public static NamedScope[] EMPTY_ARRAY = new NamedScope[0];
    /**
     * Placeholder item with int value 0, used as the adapter default before any scope list is
     * built.
     */
    public static final ScopeNames EMPTY = new ScopeNames(0, "");
    /**
     * Replaced as a whole by updateValues and shared by all instances.
     */
    public static DynamicListAdaptable[] values = new DynamicListAdaptable[0];
    public static final ComboBoxAdaptable.Static<DynamicListAdaptable<ScopeNames>> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(EMPTY));

    public ScopeNames(final int intValue, @NotNull final String displayName) {
        super(intValue, displayName);
    }

    static NamedScope[] getNamedScopes(Project project) {
        DependencyValidationManager validationManager = DependencyValidationManager.getInstance(project);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
        // unnamed scopes are appended below.
        Collection<NamedScope> model = new ArrayList<>(Arrays.asList(validationManager.getScopes()));
        Map<String, PackageSet> unnamedScopes = validationManager.getUnnamedScopes();
        for (PackageSet packageSet : unnamedScopes.values()) {
            // Unnamed scopes are wrapped so that they appear alongside named ones; the map keys
            // are not used.
            final NamedScope namedScope = new NamedScope.UnnamedScope(packageSet);
            model.add(namedScope);
        }
        return model.toArray(EMPTY_ARRAY);
    }

    public static ArrayList<String> getScopeNames(Project project) {
        NamedScope[] scopes = getNamedScopes(project);
        ArrayList<String> scopeNames = new ArrayList<>();
        for (NamedScope scope : scopes) {
            // Scope ids are listed, not presentable names, so combo box items match the ids.
            scopeNames.add(scope.getScopeId());
        }
        return scopeNames;
    }

    static public void updateValues(Project project, final JComboBox<String> comboBox, ScopeNames... exclude) {
        ArrayList<String> scopeNames = getScopeNames(project);
        // Rebuilds the shared list from the current scope ids, creating each item through the
        // ScopeNames constructor.
        values = DynamicListAdaptable.updateValues(EMPTY, scopeNames, true, ScopeNames::new);
        // The first rebuilt item becomes the adapter default, replacing the EMPTY placeholder.
        ADAPTER.setDefaultValue(values[0]);
        // A null combo box refreshes only the static list; otherwise the box is refilled, leaving
        // out the excluded items.
        if (comboBox != null) {
            ADAPTER.fillComboBox(comboBox, exclude);
        }
    }

    static public List<String> getDisplayNames() {
        return getDisplayNames(values);
    }

    @NotNull
    @Override
    public ComboBoxAdapter<DynamicListAdaptable<ScopeNames>> getAdapter() {
        return ADAPTER;
    }

    /**
     * The cast is unchecked because values is declared as a raw DynamicListAdaptable array.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NotNull
    public DynamicListAdaptable<ScopeNames>[] getValues() {
        return values;
    }
}
