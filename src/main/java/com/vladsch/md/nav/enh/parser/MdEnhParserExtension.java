/*
 * Adapts MdParserExtension so implementers get MdEnhParserOptions and MdEnhParser wrappers instead
 * of the raw objects, and only while the plugin reports a license.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.parser.MdParserOptions;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.api.MdParserExtension;

import org.jetbrains.annotations.NotNull;

public interface MdEnhParserExtension extends MdParserExtension {

    @Override
    default void setFlexmarkOptions(MdParserOptions options) {
        // When unlicensed, both default methods return without calling the enhanced hook, so
        // nothing is configured or registered. The check runs on every call.
        if (MdEnhPlugin.getState_2().isLicensed()) {
            setFlexmarkEnhOptions(new MdEnhParserOptions(options));
        }
    }

    @Override
    default void setFlexmarkHandlers(@NotNull MdParser parser) {
        if (MdEnhPlugin.getState_2().isLicensed()) {
            setFlexmarkEnhHandlers(new MdEnhParser(parser));
        }
    }

    void setFlexmarkEnhOptions(MdEnhParserOptions options);

    void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser);
}
