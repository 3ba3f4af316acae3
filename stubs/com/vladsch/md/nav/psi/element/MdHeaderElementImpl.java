// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment;
import com.vladsch.md.nav.psi.util.MdElementLooping;
import com.vladsch.md.nav.psi.util.MdPsiImplUtil;
import com.vladsch.md.nav.psi.util.MdTypes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MdHeaderElementImpl extends MdPsiElementImpl implements MdHeaderElement {
    public MdHeaderElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public MdHeaderText getHeaderTextElement() {
        for (PsiElement child : getChildren()) if (child instanceof MdHeaderText) return (MdHeaderText) child;
        return null;
    }

    @Nullable
    @Override
    public PsiElement getNameIdentifier() {
        return getHeaderTextElement();
    }

    /**
     * The heading's text without its trailing attributes.
     */
    @Nullable
    @Override
    public String getPresentableText() {
        MdHeaderText text = getHeaderTextElement();
        if (text == null) return "";
        String chars = text.getText();
        return chars.substring(0, chars.length() - text.getTrailingAttributesLength()).trim();
    }

    @Nullable
    @Override
    public String getLocationString() {
        return getContainingFile().getName();
    }

    @Override
    public int getTrailingAttributesLength() {
        MdHeaderText text = getHeaderTextElement();
        return text == null ? 0 : text.getTrailingAttributesLength();
    }

    public PsiElement setName(@NotNull String newName, int reason) {
        return MdPsiImplUtil.setHeaderText(this, newName, 0, new PsiEditAdjustment(getContainingFile()));
    }

    @NotNull
    @Override
    public ItemPresentation getStructureViewPresentation() {
        return new ItemPresentation() {
            @Nullable
            @Override
            public String getPresentableText() {
                return MdHeaderElementImpl.this.getPresentableText();
            }

            @Nullable
            @Override
            public Icon getIcon(boolean unused) {
                return MdHeaderElementImpl.this.getIcon(0);
            }
        };
    }

    @NotNull
    @Override
    public MdElementLooping nestedHeadingSectionLooping() {
        List<PsiElement> elements = new ArrayList<>();
        for (PsiElement next = getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next instanceof MdHeaderElement && ((MdHeaderElement) next).getHeaderLevel() <= getHeaderLevel()) break;
            elements.add(next);
        }
        return new MdElementLooping(elements);
    }

    @NotNull
    @Override
    public String getAnchorReferenceId() {
        // The anchor here always follows one fixed rule, whereas the base plug-in builds heading
        // ids according to the header id options of the rendering profile.
        String text = getPresentableText();
        return text == null ? "" : text.toLowerCase().replaceAll("[^\\p{L}\\p{N} _-]", "").replace(' ', '-');
    }
}
