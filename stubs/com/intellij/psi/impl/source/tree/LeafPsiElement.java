// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.impl.source.tree;

/**
 * The PSI of a leaf token; this host's leaves are plain elements, so nothing is one.
 */
public abstract class LeafPsiElement {
}
