// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

public interface Settable<T> {
    void reset();

    void apply();

    boolean isModified();
}
