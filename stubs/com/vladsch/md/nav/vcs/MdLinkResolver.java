// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

/**
 * Resolves the links of a file; the parser only hands it on.
 */
public interface MdLinkResolver {
    @org.jetbrains.annotations.Nullable
    String getProjectBasePath();
}
