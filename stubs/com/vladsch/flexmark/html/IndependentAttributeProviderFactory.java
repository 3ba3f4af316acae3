// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html;

/**
 * A factory whose providers do not depend on other providers.
 */
public abstract class IndependentAttributeProviderFactory implements AttributeProviderFactory {
}
