// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.intention;

/**
 * Marks an intention that is listed before the others.
 */
public interface HighPriorityAction {
}
