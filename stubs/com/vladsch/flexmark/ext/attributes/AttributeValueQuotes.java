// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.attributes;

public enum AttributeValueQuotes {
    AS_IS, NO_QUOTES_SINGLE_PREFERRED, NO_QUOTES_DOUBLE_PREFERRED, SINGLE_PREFERRED, DOUBLE_PREFERRED, SINGLE_QUOTES, DOUBLE_QUOTES
}
