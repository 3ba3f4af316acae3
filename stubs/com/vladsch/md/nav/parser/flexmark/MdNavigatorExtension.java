// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.flexmark;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.util.function.Supplier;

/**
 * The base plug-in's flexmark options.
 */
public class MdNavigatorExtension {
    public static final DataKey<Supplier<? extends MdLinkResolver>> LINK_RESOLVER = new DataKey<>("LINK_RESOLVER", (Supplier<MdLinkResolver>) () -> null);
}
