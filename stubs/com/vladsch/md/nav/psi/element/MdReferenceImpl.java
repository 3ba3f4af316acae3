// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link reference definition, [id]: address "title"; its reference resolves to the file of a
 * relative address.
 */
public class MdReferenceImpl extends MdPsiElementImpl implements MdReference, MdNamedElement {
    private static final Pattern REFERENCE = Pattern.compile("^\\s*\\[([^\\]]*)]:\\s*<?([^\\s>]*)>?(?:\\s+[\"'(](.*)[\"')])?\\s*$", Pattern.DOTALL);

    public MdReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    private String part(int group) {
        Matcher matcher = REFERENCE.matcher(getText());
        return matcher.matches() ? matcher.group(group) : null;
    }

    @NotNull
    @Override
    public String getReferenceId() {
        String id = part(1);
        return id == null ? "" : id;
    }

    @NotNull
    @Override
    public String getReferenceDisplayName() {
        return "Reference";
    }

    @NotNull
    @Override
    public String getReferencingElementText() {
        return "[" + getReferenceId() + "]";
    }

    @NotNull
    @Override
    public LinkRef getLinkRef() {
        return LinkRef.parse(new FileRef(getContainingFile()), getLinkRefText());
    }

    @NotNull
    @Override
    public String getLinkRefText() {
        String link = part(2);
        return link == null ? "" : link;
    }

    @Nullable
    @Override
    public String getLinkText() {
        return null;
    }

    @Nullable
    @Override
    public String getLinkTitleText() {
        return part(3);
    }

    @NotNull
    @Override
    public PsiElement getLinkRefElement() {
        return this;
    }

    @NotNull
    @Override
    public PsiReference getReference() {
        return () -> {
            PathInfo target = new GitHubLinkResolver(getContainingFile()).resolve(getLinkRef(), 0);
            return target instanceof FileRef ? PsiManager.getInstance(getProject()).findFile(((FileRef) target).getVirtualFile()) : null;
        };
    }

    @NotNull
    @Override
    public String getName() {
        return getReferenceId();
    }
}
