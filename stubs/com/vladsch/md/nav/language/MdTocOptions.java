// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.vladsch.flexmark.util.data.MutableDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * The table of contents options of the code style. The formatter stand-in leaves tables of
 * contents as they are, so it takes no options from them.
 */
public class MdTocOptions {
    public void setIn(@NotNull MutableDataHolder options) {
    }
}
