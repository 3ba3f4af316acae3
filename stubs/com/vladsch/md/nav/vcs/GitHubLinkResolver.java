// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.vladsch.md.nav.psi.element.MdLinkElement;
import com.vladsch.md.nav.psi.element.MdLinkRefElement;
import com.vladsch.md.nav.util.Links;
import com.vladsch.md.nav.util.Remote;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.util.Want;
import com.vladsch.md.nav.util.WikiLinkRef;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The links of a file to other files: page relative, repository relative (from the project's
 * folder), or file:// addresses. The project has no remote here, so http forms are file:// ones.
 */
public class GitHubLinkResolver implements MdLinkResolver {
    private static final int LOCAL_MASK = 0x00f;
    private static final int REMOTE_MASK = 0x0f0;
    private static final Pattern GITHUB_BLOB = Pattern.compile("^(https?://github\\.com/[^/]+/[^/]+/)blob/(.+)$");

    @NotNull private final FileRef myContainingFile;
    @Nullable private final String myBasePath;
    @Nullable private PsiFile myFile;

    public GitHubLinkResolver(@NotNull PsiFile file) {
        this(new FileRef(file), file.getProject().getBasePath());
        myFile = file;
    }

    public GitHubLinkResolver(@NotNull PsiElement element) {
        this(element.getContainingFile());
    }

    public GitHubLinkResolver(@NotNull VirtualFile file, @NotNull Project project) {
        this(new FileRef(file.getPath()), project.getBasePath());
    }

    private GitHubLinkResolver(@NotNull FileRef containingFile, @Nullable String basePath) {
        myContainingFile = containingFile;
        myBasePath = basePath;
    }

    @NotNull
    public FileRef getContainingFile() {
        return myContainingFile;
    }

    @Nullable
    public PsiFile getFile() {
        return myFile;
    }

    @Nullable
    @Override
    public String getProjectBasePath() {
        return myBasePath;
    }

    /**
     * The path from one folder to a file, with "/" separators.
     */
    @NotNull
    public static String relativePath(@NotNull String fromDir, @NotNull String toPath) {
        return Path.of(fromDir).relativize(Path.of(toPath)).toString().replace(File.separatorChar, '/');
    }

    /**
     * The absolute path of a link's target, which is relative to the containing file's folder or,
     * starting with "/", to the project's.
     */
    @NotNull
    public String absolutePath(@NotNull LinkRef linkRef) {
        String path = PathInfo.removeFileUriPrefix(linkRef.getFilePath());
        if (linkRef.getFilePath().startsWith("file:")) return path;
        if (path.startsWith("/") && myBasePath != null && !path.startsWith(myBasePath + "/")) path = myBasePath + path;
        else if (!path.startsWith("/")) path = myContainingFile.getPath() + path;
        return Path.of(LinkRef.urlDecode(path)).normalize().toString().replace(File.separatorChar, '/');
    }

    @NotNull
    public String linkAddress(@NotNull FileRef targetRef, @Nullable Boolean withExt, @Nullable String branchOrTag, @Nullable String anchor) {
        return denormalizedLinkRef(relativePath(myContainingFile.getPath(), targetRef.getFilePath())) + (anchor == null ? "" : "#" + anchor);
    }

    @NotNull
    public String imageLinkAddress(@NotNull FileRef targetRef, boolean withExt, @Nullable String branchOrTag, @Nullable String anchor) {
        return linkAddress(targetRef, withExt, branchOrTag, anchor);
    }

    /**
     * The link's address in the local form that the wanted options ask for.
     */
    @NotNull
    public String getAltLinkFormatText(@NotNull LinkRef linkRef, int want, boolean wantExt, @Nullable GitHubLinkResolver resolver) {
        String path = absolutePath(linkRef);
        String anchor = linkRef.getAnchor() == null ? "" : "#" + linkRef.getAnchor();
        int local = want & 0x00f;
        if (local == Want.INSTANCE.invoke(Local.getABS()) && myBasePath != null && path.startsWith(myBasePath + "/")) {
            return denormalizedLinkRef(path.substring(myBasePath.length())) + anchor;
        } else if (local == Want.INSTANCE.invoke(Local.getURI()) || local == Want.INSTANCE.invoke(Local.getURL())) {
            return "file://" + denormalizedLinkRef(path) + anchor;
        }
        return denormalizedLinkRef(relativePath(myContainingFile.getPath(), path)) + anchor;
    }

    /**
     * The new link written in the form of the old one.
     */
    @NotNull
    public LinkRef preserveLinkFormat(@NotNull LinkRef linkRef, @NotNull LinkRef newLinkRef) {
        String old = linkRef.getFilePath();
        int want = old.startsWith("file:") ? Want.INSTANCE.invoke(Local.getURI()) : old.startsWith("/") ? Want.INSTANCE.invoke(Local.getABS()) : Want.INSTANCE.invoke(Local.getREL());
        return LinkRef.parseLinkRef(myContainingFile, getAltLinkFormatText(newLinkRef, want, true, this), null);
    }

    @NotNull
    public String denormalizedLinkRef(@NotNull String filePath) {
        return filePath.replace(" ", "%20");
    }

    /**
     * The target of the link when it exists.
     */
    @Nullable
    public PathInfo resolve(@NotNull LinkRef linkRef, int want, @Nullable Object matches) {
        String path = absolutePath(linkRef);
        return new File(path).exists() ? new FileRef(path) : null;
    }

    @Nullable
    public WikiLinkRef wikiLinkRef(@NotNull PathInfo target, @Nullable String branchOrTag, @Nullable String anchor, @Nullable Object matches) {
        return new WikiLinkRef(myContainingFile, relativePath(myContainingFile.getPath(), target.getFilePath()), anchor, new FileRef(target.getFilePath()), false);
    }

    @Nullable
    public PathInfo resolve(@NotNull LinkRef linkRef, int want) {
        return resolve(linkRef, want, null);
    }

    /**
     * A link from the containing file to the target, with the anchor of the link.
     */
    @NotNull
    public LinkRef createLinkRefForTarget(@NotNull LinkRef linkRef, @NotNull FileRef targetRef, boolean withExtension) {
        String path = PathInfo.relativePath(myContainingFile.getPath(), targetRef.getFilePath(), false, false);
        return LinkRef.parse(myContainingFile, path + linkRef.getAnchorText());
    }

    /**
     * The address of a link element's target in the wanted format, with its anchor when keepAnchor;
     * null when there is no such format or it is the address as written. Local formats: REL from
     * the page's folder, ABS from the project's folder, URI as a file: URL; remote: RAW, a GitHub
     * blob URL's raw file URL. wantShorter gives a link to the page itself as its anchor alone.
     */
    @Nullable
    public String getAltLinkFormatText(@NotNull MdLinkElement<?> linkElement, int want, boolean wantShorter, boolean keepAnchor, @NotNull GitHubLinkResolver resolver) {
        LinkRef linkRef = linkElement.getLinkRef();
        String anchor = keepAnchor && linkRef.getAnchor() != null ? "#" + linkRef.getAnchor() : "";
        String path = null;
        if (linkRef.isURL() && !linkRef.isLocal()) {
            Matcher raw = GITHUB_BLOB.matcher(linkRef.getFilePath());
            if ((want & REMOTE_MASK) == Remote.getRAW().getFlags() && raw.matches()) path = raw.group(1) + "raw/" + raw.group(2);
        } else {
            MdLinkRefElement refElement = linkElement.getLinkRefElement();
            PsiReference reference = refElement == null ? null : refElement.getReference();
            PsiElement resolved = reference == null ? null : reference.resolve();
            VirtualFile target = resolved instanceof PsiFile ? ((PsiFile) resolved).getVirtualFile() : null;
            PsiFile page = resolver.getFile();
            VirtualFile pageFile = page == null ? null : page.getVirtualFile();
            if (target == null || pageFile == null || pageFile.getParent() == null) return null;
            int local = want & LOCAL_MASK;
            if (local == Local.getREL().getFlags()) path = wantShorter && target.getPath().equals(pageFile.getPath()) && !anchor.isEmpty() ? "" : PathInfo.relativePath(pageFile.getParent().getPath(), target.getPath());
            else if (local == Local.getABS().getFlags() && myBasePath != null) path = "/" + PathInfo.relativePath(myBasePath, target.getPath());
            else if (local == Local.getURI().getFlags()) path = "file://" + target.getPath();
        }
        return path == null || (path + anchor).equals(linkElement.getLinkRefText()) ? null : path + anchor;
    }

    @NotNull
    public LinkRef normalizedLinkRef(@NotNull LinkRef linkRef) {
        return linkRef;
    }

    /**
     * The link from this file to the target file, relative to this page.
     */
    @NotNull
    public LinkRef linkRef(@NotNull LinkRef linkRef, @NotNull FileRef targetRef, @Nullable Integer wantFlags, @Nullable FileRef fromFile, @Nullable FileRef toFile) {
        return new LinkRef(myContainingFile, PathInfo.relativePath(myContainingFile.getPath(), targetRef.getFilePath()), linkRef.getAnchor(), targetRef, false);
    }

    /**
     * The format a link is written in: a URL, from the root, or relative.
     */
    public static int wantFlags(@NotNull LinkRef linkRef) {
        if (linkRef.isURL()) return Want.INSTANCE.invoke(linkRef.isLocal() ? Local.getURI() : Local.getURL(), Remote.getURL(), Links.getURL());
        if (linkRef.getFilePath().startsWith("/")) return Want.INSTANCE.invoke(Local.getABS(), Remote.getABS(), Links.getABS());
        return Want.INSTANCE.invoke(Local.getREL(), Remote.getREL(), Links.getREL());
    }
}
