// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
    /**
     * False stops the processing.
     */
    boolean process(T t);
}
