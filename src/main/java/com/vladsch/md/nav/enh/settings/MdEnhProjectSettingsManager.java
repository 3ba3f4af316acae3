/*
 * Persists the extensions held by five parts of the project's current rendering profile into its
 * own project file, named by MARKDOWN_NAVIGATOR_ENH_PROJECT_XML. getState and loadState walk the
 * same list of holders and give each the same filter, so a provider is written and read here only
 * if it names this component. All holders share one state element.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.vladsch.md.nav.settings.MdProjectSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdSettingsExtensionsHolder;

import java.util.Arrays;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Stores the enhanced extensions of the project's rendering profile whose providers say they are
 * saved by this component, and loads them back into it.
 */
@State(
        name = "MarkdownNavigatorEnhProjectSettings",
        storages = {
                @Storage(MdEnhProjectSettingsManager.MARKDOWN_NAVIGATOR_ENH_PROJECT_XML)
        }
)
public class MdEnhProjectSettingsManager implements PersistentStateComponent<Element> {
    public static final String MARKDOWN_NAVIGATOR_ENH_PROJECT_XML = "markdown-navigator-enh.xml";

    @NotNull private final Project myProject;

    public MdEnhProjectSettingsManager(@NotNull Project project) {
        myProject = project;
    }

    public static MdEnhProjectSettingsManager getInstance(@NotNull Project project) {
        return project.getService(MdEnhProjectSettingsManager.class);
    }

    @NotNull
    private List<MdSettingsExtensionsHolder> getContainers() {
        // The profile is fetched again on every call, so save and load act on whichever rendering
        // profile MdProjectSettings holds at that moment; the list puts the profile itself first,
        // followed by its preview, parser, HTML and CSS settings.
        MdRenderingProfile profile = MdProjectSettings.getInstance(myProject).getRenderingProfile();
        return Arrays.asList(profile, profile.getPreviewSettings(), profile.getParserSettings(), profile.getHtmlSettings(), profile.getCssSettings());
    }

    @NotNull
    @Override
    public Element getState() {
        Element element = new Element("state");
        for (MdSettingsExtensionsHolder container : getContainers()) {
            // Each holder appends its matching extensions to the one shared element.
            container.saveExtensions(element, provider -> provider.isSavedBy(this));
        }
        return element;
    }

    @Override
    public void loadState(@NotNull Element state) {
        for (MdSettingsExtensionsHolder container : getContainers()) {
            // Each holder reads back from the whole element with the same filter that getState
            // used, so only extensions this component writes are loaded here.
            container.loadExtensions(state, provider -> provider.isSavedBy(this));
        }
    }
}
