// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.util;

public class Ref<T> {
    private T myValue;

    public Ref() {
    }

    public Ref(T value) {
        myValue = value;
    }

    public T get() {
        return myValue;
    }

    public void set(T value) {
        myValue = value;
    }
}
