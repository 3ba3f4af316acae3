// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.attributes;

public enum AttributeImplicitName {
    AS_IS, IMPLICIT_PREFERRED, EXPLICIT_PREFERRED
}
