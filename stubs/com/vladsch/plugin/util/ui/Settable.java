// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

/**
 * A form component bound to a setting: reset shows the setting, apply stores the component's value.
 */
public interface Settable<T> {
    void reset();

    void apply();

    boolean isModified();
}
