// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link element whose parts are read from its text: [text](address "title"), the same with a
 * leading ! for an image, or [id]: address "title" for a reference definition.
 */
public class MdLinkElementImpl extends MdPsiElementImpl implements MdLinkElement<LinkRef> {
    static final Pattern INLINE = Pattern.compile("^!?\\[((?:[^\\]\\\\]|\\\\.)*)\\]\\(\\s*(<[^>]*>|[^\\s)]*)(?:\\s+(\"[^\"]*\"|'[^']*'))?\\s*\\)");
    static final Pattern REFERENCE = Pattern.compile("^\\s*\\[((?:[^\\]\\\\]|\\\\.)*)\\]:\\s*(<[^>]*>|\\S+)(?:\\s+(\"[^\"]*\"|'[^']*'))?");

    public MdLinkElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    private Matcher matcher() {
        Matcher matcher = (this instanceof MdReference ? REFERENCE : INLINE).matcher(getText());
        if (!matcher.find()) throw new IllegalStateException("not a link: " + getText());
        return matcher;
    }

    @NotNull
    @Override
    public LinkRef getLinkRef() {
        return LinkRef.parseLinkRef(new FileRef(getContainingFile()), getLinkRefText(), null);
    }

    @NotNull
    @Override
    public String getLinkText() {
        return matcher().group(1);
    }

    @NotNull
    @Override
    public String getLinkRefText() {
        String ref = matcher().group(2);
        return ref.startsWith("<") ? ref.substring(1, ref.length() - 1) : ref;
    }

    @Nullable
    @Override
    public String getLinkTitleText() {
        String title = matcher().group(3);
        return title == null ? null : title.substring(1, title.length() - 1);
    }

    @NotNull
    @Override
    public TextRange getLinkRefTextRange() {
        Matcher matcher = matcher();
        int offset = getTextOffset() + (matcher.group(2).startsWith("<") ? 1 : 0);
        return new TextRange(offset + matcher.start(2), offset + matcher.start(2) + getLinkRefText().length());
    }

    @Nullable
    @Override
    public MdLinkRefElement getLinkRefElement() {
        for (PsiElement child : getChildren()) if (child instanceof MdLinkRefElement) return (MdLinkRefElement) child;
        TextRange range = getLinkRefTextRange();
        String ref = getLinkRefText();
        int anchor = ref.indexOf('#');
        return new MdLinkRef(part(MdTypes.LINK_REF, range.getStartOffset(), anchor < 0 ? range.getEndOffset() : range.getStartOffset() + anchor));
    }

    @Nullable
    @Override
    public PsiElement getLinkAnchorElement() {
        TextRange range = getLinkRefTextRange();
        int anchor = getLinkRefText().indexOf('#');
        return anchor < 0 ? null : new MdPsiElementImpl(part(MdTypes.LINK_REF_ANCHOR, range.getStartOffset() + anchor + 1, range.getEndOffset()));
    }

    @Nullable
    @Override
    public PsiElement getLinkTitleElement() {
        Matcher matcher = matcher();
        return matcher.group(3) == null ? null : new MdPsiElementImpl(part(MdTypes.LINK_REF_TITLE, getTextOffset() + matcher.start(3) + 1, getTextOffset() + matcher.end(3) - 1));
    }

    /**
     * A node for a part of this element, outside the file's tree but with this element as parent.
     */
    @NotNull
    private MdTreeNode part(@NotNull com.intellij.psi.tree.IElementType type, int start, int end) {
        return new MdTreeNode((MdFile) getContainingFile(), (MdTreeNode) getNode(), type, start, end);
    }

    @NotNull
    static String title(@Nullable String title) {
        return title == null || title.isEmpty() ? "" : " \"" + title.replace("\"", "\\\"") + "\"";
    }
}
