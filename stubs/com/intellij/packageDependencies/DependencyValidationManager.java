// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.packageDependencies;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.search.scope.packageSet.FilePatternPackageSet;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;
import com.intellij.psi.search.scope.packageSet.PackageSet;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * A project's named scopes: those its .idea/scopes/*.xml files define, as
 * &lt;component name="DependencyValidationManager"&gt;&lt;scope name="Docs" pattern="file:docs//*"/&gt;, and those
 * added later.
 */
public class DependencyValidationManager extends NamedScopesHolder {
    private static final Key<DependencyValidationManager> KEY = Key.create("DependencyValidationManager");
    private final Map<String, PackageSet> myUnnamedScopes = new LinkedHashMap<>();

    @NotNull
    public static synchronized DependencyValidationManager getInstance(@NotNull Project project) {
        DependencyValidationManager manager = project.getUserData(KEY);
        if (manager == null) {
            manager = new DependencyValidationManager();
            manager.readScopes(project);
            project.putUserData(KEY, manager);
        }
        return manager;
    }

    private void readScopes(@NotNull Project project) {
        File[] files = project.getBasePath() == null ? null : new File(project.getBasePath(), ".idea/scopes").listFiles((dir, name) -> name.endsWith(".xml"));
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (File file : files) {
            try {
                for (Object child : new SAXBuilder().build(file).getRootElement().getChildren("scope")) {
                    String pattern = ((Element) child).getAttributeValue("pattern", "");
                    // Every pattern is read as a file pattern once a leading file: is dropped,
                    // unlike the IDE, whose scope patterns can also be src:, lib: or test: sets
                    // joined with || and &&.
                    addScope(new NamedScope(((Element) child).getAttributeValue("name"), new FilePatternPackageSet(pattern.startsWith("file:") ? pattern.substring(5) : pattern)));
                }
            } catch (JDOMException | IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    @NotNull
    public Map<String, PackageSet> getUnnamedScopes() {
        return myUnnamedScopes;
    }
}
