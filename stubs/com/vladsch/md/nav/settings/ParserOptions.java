// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings;

public enum ParserOptions {
    MACROS_EXT(2L), ADMONITION_EXT(32L), GITBOOK_URL_ENCODING(1L << 14), ABBREVIATIONS(1L << 15),
    DEFINITIONS(1L << 16), ENUMERATED_REFERENCES(1L << 17), JEKYLL_FRONT_MATTER(1L << 12);

    private final long myFlags;

    ParserOptions(long flags) {
        myFlags = flags;
    }

    public long getFlags() {
        return myFlags;
    }
}
