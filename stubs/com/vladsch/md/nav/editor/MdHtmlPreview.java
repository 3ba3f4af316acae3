// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.editor.api.MdPreviewCustomizationProvider;
import com.vladsch.md.nav.parser.PegdownOptionsAdapter;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.util.Want;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The preview of a Markdown file, without a rendering engine: it shows the alternate page that a
 * customization provider gives, else the page that the HTML generator makes, and asks the
 * providers as the base's preview does.
 */
public class MdHtmlPreview {
    @NotNull private final Project myProject;
    @NotNull private final PsiFile myFile;
    @NotNull private final MdRenderingProfile myProfile;
    @NotNull private final List<MdPreviewCustomizationProvider> myProviders = MdPreviewCustomizationProvider.EP_NAME.getExtensionList();
    @NotNull private String myLastRenderedUrl = "";

    public MdHtmlPreview(@NotNull Project project, @NotNull VirtualFile file) {
        myProject = project;
        myFile = PsiManager.getInstance(project).findFile(file);
        myProfile = MdRenderingProfileManager.getInstance(project).getRenderingProfile(myFile);
    }

    /**
     * The URL of the page shown, or the HTML of the page shown; empty when making it failed.
     */
    @NotNull
    public String show() {
        for (MdPreviewCustomizationProvider provider : myProviders) {
            String url = provider.isAlternateUrlEnabled(myProfile) ? provider.getAlternatePageURL(myProject, myFile.getVirtualFile(), myProfile) : null;
            if (url != null) return myLastRenderedUrl = url;
        }
        String text = FileDocumentManager.getInstance().getDocument(myFile.getVirtualFile()).getText();
        String html;
        try {
            html = HtmlGenerator.makeHtmlPage(myProject, myFile, text, myProfile, false, DataContext.EMPTY_CONTEXT, null);
        } catch (RuntimeException e) {
            for (MdPreviewCustomizationProvider provider : myProviders) {
                provider.createParserErrorReport(0, 0, new PegdownOptionsAdapter().getFlexmarkOptions(ParserPurpose.JAVAFX, HtmlPurpose.RENDER, new GitHubLinkResolver(myFile), myProfile), e, text);
            }
            return "";
        }
        try {
            Document page = W3CDom.convert(Jsoup.parse(html));
            NodeList images = page.getElementsByTagName("img");
            for (int i = 0; i < images.getLength(); i++) {
                PathInfo image = resolve(images.item(i).getAttributes().getNamedItem("src").getNodeValue(), 0);
                long serial = image == null || image.getVirtualFile() == null ? 0 : image.getVirtualFile().getTimeStamp();
                for (MdPreviewCustomizationProvider provider : myProviders) if (serial > 0) provider.adjustImageItem(images.item(i), serial);
            }
            myLastRenderedUrl = myFile.getVirtualFile().getUrl();
            return W3CDom.asString(page, null);
        } catch (RuntimeException e) {
            for (MdPreviewCustomizationProvider provider : myProviders) provider.createErrorReport("Preview failed", e, "html", html);
            return "";
        }
    }

    /**
     * A click on a link of the page: an existing local file opens in the IDE, any other link
     * opens outside when every provider allows it, else in the preview.
     */
    @NotNull
    public String clickLink(@NotNull String href) {
        Want.Options[] options = new Want.Options[0];
        for (MdPreviewCustomizationProvider provider : myProviders) {
            Want.Options[] linkOptions = provider.getLinkOptions(myProfile);
            if (linkOptions != null) options = linkOptions;
        }
        PathInfo target = resolve(href, Want.INSTANCE.invoke(options));
        if (target != null && target.getVirtualFile() != null) return "opens in the IDE: " + target.getFilePath();
        boolean external = myProviders.stream().allMatch(provider -> provider.canLaunchExternalLink(myLastRenderedUrl, href, myProfile));
        return (external ? "opens outside the preview: " : "opens in the preview: ") + href;
    }

    private PathInfo resolve(@NotNull String link, int want) {
        return !link.contains(":") && !link.startsWith("#") ? new GitHubLinkResolver(myFile).resolve(LinkRef.parse(new FileRef(myFile), link), want) : null;
    }
}
