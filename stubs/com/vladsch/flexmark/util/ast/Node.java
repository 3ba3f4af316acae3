// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.ast;

import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the parsed document: its range in the document text and its place in the tree.
 */
public abstract class Node {
    private BasedSequence myChars = BasedSequence.NULL;
    private Node myParent;
    private Node myFirstChild;
    private Node myLastChild;
    private Node myNext;
    private Node myPrev;

    public Node() {
    }

    public Node(@NotNull BasedSequence chars) {
        myChars = chars;
    }

    @NotNull
    public BasedSequence getChars() {
        return myChars;
    }

    public void setChars(@NotNull BasedSequence chars) {
        myChars = chars;
    }

    public int getStartOffset() {
        return myChars.getStartOffset();
    }

    public int getEndOffset() {
        return myChars.getEndOffset();
    }

    @Nullable
    public Node getParent() {
        return myParent;
    }

    @Nullable
    public Node getFirstChild() {
        return myFirstChild;
    }

    @Nullable
    public Node getLastChild() {
        return myLastChild;
    }

    @Nullable
    public Node getNext() {
        return myNext;
    }

    @Nullable
    public Node getPrevious() {
        return myPrev;
    }

    public boolean hasChildren() {
        return myFirstChild != null;
    }

    /**
     * Each call builds a new list of the children as they are linked at that moment, so later
     * changes to the tree don't show in it. In flexmark, by contrast, getChildren gives an
     * iterable that walks the live sibling links.
     */
    @NotNull
    public List<Node> getChildren() {
        List<Node> children = new ArrayList<>();
        for (Node child = myFirstChild; child != null; child = child.myNext) children.add(child);
        return children;
    }

    @Nullable
    public Document getDocument() {
        Node node = this;
        while (node != null && !(node instanceof Document)) node = node.myParent;
        return (Document) node;
    }

    public void appendChild(@NotNull Node child) {
        child.unlink();
        child.myParent = this;
        if (myLastChild == null) {
            myFirstChild = child;
        } else {
            myLastChild.myNext = child;
            child.myPrev = myLastChild;
        }
        myLastChild = child;
    }

    public void unlink() {
        if (myPrev != null) myPrev.myNext = myNext;
        else if (myParent != null) myParent.myFirstChild = myNext;
        if (myNext != null) myNext.myPrev = myPrev;
        else if (myParent != null) myParent.myLastChild = myPrev;
        myParent = null;
        myNext = null;
        myPrev = null;
    }

    @NotNull
    public String getNodeName() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getNodeName() + "[" + getStartOffset() + ", " + getEndOffset() + "]";
    }
}
