// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.MdFileType;
import com.vladsch.md.nav.parser.MdLexParser;
import com.vladsch.md.nav.parser.MdParserOptions;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.parser.ast.MdASTCompositeNode;
import com.vladsch.md.nav.parser.ast.MdASTNode;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Markdown file: its text, parsed into a tree whose PSI elements the element factory makes. A
 * change of text parses it again and the old elements become invalid.
 */
public class MdFile implements PsiFile, MdPsiElement {
    @NotNull private final Project myProject;
    @NotNull private final String myName;
    @Nullable private final VirtualFile myVirtualFile;
    @NotNull private final Function<CharSequence, MdASTCompositeNode> myParser;
    @NotNull private String myText = "";
    private MdTreeNode myRoot;

    /**
     * A file parsed as the base plug-in parses, with the parser extensions that are registered.
     */
    public MdFile(@NotNull Project project, @NotNull String name, @Nullable VirtualFile virtualFile, @NotNull String text) {
        this(project, name, virtualFile, text, null);
    }

    /**
     * A file parsed by the given parse, which builds the token tree of a text.
     */
    public MdFile(@NotNull Project project, @NotNull String name, @Nullable VirtualFile virtualFile, @NotNull String text, @Nullable Function<CharSequence, MdASTCompositeNode> parser) {
        myProject = project;
        myName = name;
        myVirtualFile = virtualFile;
        myParser = parser != null ? parser : chars -> {
            MdRenderingProfile profile = MdRenderingProfileManager.getInstance(myProject).getRenderingProfile(this);
            return MdLexParser.parse(chars, new MdParserOptions(ParserPurpose.PARSER, HtmlPurpose.RENDER, profile, null, profile.getParserSettings().getPegdownFlags(), profile.getParserSettings().getOptionsFlags()));
        };
        setText(text);
    }

    /**
     * Replaces the text and parses it again.
     */
    public void setText(@NotNull String text) {
        myText = text;
        MdTreeNode root = new MdTreeNode(this, null, MdTypes.FILE, 0, text.length());
        addChildren(root, myParser.apply(text));
        myRoot = root;
    }

    private void addChildren(@NotNull MdTreeNode node, @NotNull MdASTCompositeNode composite) {
        for (MdASTNode child : composite.getChildren()) {
            MdTreeNode childNode = new MdTreeNode(this, node, child.getElementType(), child.getStartOffset(), child.getEndOffset());
            node.myChildren.add(childNode);
            if (child instanceof MdASTCompositeNode) addChildren(childNode, (MdASTCompositeNode) child);
        }
    }

    boolean contains(@NotNull MdTreeNode node) {
        MdTreeNode root = node;
        while (root.myParent != null) root = root.myParent;
        return root == myRoot;
    }

    /**
     * The innermost element that starts at the offset and has the given class, or null.
     */
    @Nullable
    public <T extends PsiElement> T findElementAt(int offset, @NotNull Class<T> elementClass) {
        T found = null;
        MdTreeNode node = myRoot;
        while (node != null) {
            MdTreeNode next = null;
            for (MdTreeNode child : node.myChildren) {
                if (child.getStartOffset() <= offset && offset < child.getStartOffset() + child.getTextLength()) next = child;
            }
            if (next != null && next.getStartOffset() == offset && elementClass.isInstance(next.getPsi())) found = elementClass.cast(next.getPsi());
            node = next;
        }
        return found;
    }

    @NotNull
    @Override
    public PsiFile getOriginalFile() {
        return this;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myVirtualFile;
    }

    @NotNull
    @Override
    public String getName() {
        return myName;
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return MdFileType.INSTANCE;
    }

    @NotNull
    @Override
    public Project getProject() {
        return myProject;
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return myRoot;
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        // Always null in this stub, whereas a physical IntelliJ PsiFile returns its containing
        // directory as its parent.
        return null;
    }

    @NotNull
    @Override
    public PsiElement[] getChildren() {
        return new MdPsiElementImpl(myRoot).getChildren();
    }

    @Nullable
    @Override
    public PsiElement getFirstChild() {
        return myRoot.getFirstChildNode() == null ? null : myRoot.getFirstChildNode().getPsi();
    }

    @Nullable
    @Override
    public PsiElement getLastChild() {
        return myRoot.getLastChildNode() == null ? null : myRoot.getLastChildNode().getPsi();
    }

    @Nullable
    @Override
    public PsiElement getNextSibling() {
        return null;
    }

    @Nullable
    @Override
    public PsiElement getPrevSibling() {
        return null;
    }

    @NotNull
    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        return new TextRange(0, myText.length());
    }

    @Override
    public int getTextOffset() {
        return 0;
    }

    @Override
    public int getTextLength() {
        return myText.length();
    }

    @NotNull
    @Override
    public String getText() {
        return myText;
    }

    @Override
    public boolean isValid() {
        // Always true in this stub, even for elements whose tree setText has since replaced; in
        // IntelliJ, elements of a reparsed or deleted file report false.
        return true;
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        // No icon in this stub, whereas an IntelliJ file normally shows the icon of its file type.
        return null;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // In this stub, user data lives on the root tree node, which setText replaces, so a
        // reparse drops anything stored on the file; an IntelliJ PsiFile keeps its user data
        // across reparses.
        return myRoot.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        myRoot.putUserData(key, value);
    }

    @NotNull
    public List<MdReferenceElement> getReferenceElements() {
        return descendants(MdReferenceElement.class);
    }

    /**
     * The elements of the file of a class, in document order.
     */
    @NotNull
    public <T> List<T> descendants(@NotNull Class<T> elementClass) {
        List<T> found = new ArrayList<>();
        List<PsiElement> elements = new ArrayList<>(List.of(getChildren()));
        for (int i = 0; i < elements.size(); i++) {
            if (elementClass.isInstance(elements.get(i))) found.add(elementClass.cast(elements.get(i)));
            elements.addAll(i + 1, List.of(elements.get(i).getChildren()));
        }
        return found;
    }

    /**
     * The reference definitions of the file, in order.
     */
    @NotNull
    public List<MdReference> getReferences() {
        List<MdReference> references = new ArrayList<>();
        addElements(myRoot, MdReference.class, references);
        return references;
    }

    /**
     * Adds the outermost elements of the class below the node, in order.
     */
    private static <T> void addElements(@NotNull MdTreeNode node, @NotNull Class<T> elementClass, @NotNull List<T> elements) {
        for (MdTreeNode child : node.myChildren) {
            if (elementClass.isInstance(child.getPsi())) elements.add(elementClass.cast(child.getPsi()));
            else addElements(child, elementClass, elements);
        }
    }

    /**
     * The innermost element that holds the offset.
     */
    @Nullable
    @Override
    public PsiElement findElementAt(int offset) {
        MdTreeNode node = myRoot;
        while (true) {
            MdTreeNode next = null;
            for (MdTreeNode child : node.myChildren) {
                if (child.getStartOffset() <= offset && offset < child.getStartOffset() + child.getTextLength()) next = child;
            }
            if (next == null) return node == myRoot ? null : node.getPsi();
            node = next;
        }
    }

    public boolean isWikiPage() {
        // Fixed to false in this stub, whereas the base plug-in answers true for pages of a GitHub
        // wiki.
        return false;
    }

    @NotNull
    public List<MdHeaderElement> getHeaderElements() {
        List<MdHeaderElement> headers = new ArrayList<>();
        addElements(myRoot, MdHeaderElement.class, headers);
        return headers;
    }

    /**
     * Replaces a range of the text, in the file's open document too, and parses it again.
     */
    public void replaceText(int startOffset, int endOffset, @NotNull String text) {
        Document document = myVirtualFile == null ? null : FileDocumentManager.getInstance().getCachedDocument(myVirtualFile);
        if (document != null) document.replaceString(startOffset, endOffset, text);
        setText(myText.substring(0, startOffset) + text + myText.substring(endOffset));
    }

    /**
     * The headings of the file, the targets of its anchors.
     */
    @NotNull
    public List<MdHeaderElement> getAnchorTargets() {
        return getHeaderElements();
    }
}
