/*
 * Adds attribute syntax support: when option bit 1024 is set, the flexmark attributes extension is
 * enabled and configured, and the handler turns each AttributesNode and AttributeNode into editor
 * tokens. The container node contributes its open and close markers; each attribute inside it
 * contributes its name, separator, value markers and value, typed by whether the attribute is an
 * id, a class or anything else.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.ext.attributes.AttributeNode;
import com.vladsch.flexmark.ext.attributes.AttributesExtension;
import com.vladsch.flexmark.ext.attributes.AttributesNode;
import com.vladsch.flexmark.ext.attributes.AttributesVisitor;
import com.vladsch.flexmark.ext.attributes.AttributesVisitorExt;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class MdAttributeParserExtension implements MdEnhParserExtension {
    protected final static AttributeHandlerOptions OPTIONS = new AttributeHandlerOptions();
    public final static DataKey<AttributeHandlerOptions> KEY = new DataKey<>(MdAttributeParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<AttributeHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(final MdEnhParserOptions parserOptions) {
        if (parserOptions.haveOptions(1024L)) {
            parserOptions.addExtension(AttributesExtension.class, AttributesExtension::create);
            // Text attribute assignment is the inverse of option bit 64: with 1024 alone it is
            // true, with 1024 and 64 both set it is false.
            parserOptions.set(AttributesExtension.ASSIGN_TEXT_ATTRIBUTES, !parserOptions.haveOptions(64L));
            // Attributes in fenced code info are always enabled once the extension is on.
            parserOptions.set(AttributesExtension.FENCED_CODE_INFO_ATTRIBUTES, true);
        }
    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser) {
        AttributeHandler handler = new AttributeHandler(parser);
        parser.addHandlers(AttributesVisitorExt.VISIT_HANDLERS(handler));
    }

    private static class AttributeHandlerOptions {
        public AttributeHandlerOptions() {
        }

        public AttributeHandlerOptions(final @NotNull MdRenderingProfile renderingProfile) {
        }
    }

    private static class AttributeHandler extends MdParserHandlerBase<AttributeHandlerOptions> implements AttributesVisitor {
        AttributeHandler(MdParser parser) {
            super(parser, MdAttributeParserExtension.KEY);
        }

        @Override
        public void visit(@NotNull final AttributesNode node) {
            SyntheticFlexmarkNodes nodes = new SyntheticFlexmarkNodes(node, MdTypes.ATTRIBUTES, MdTypes.NONE);
            // Markers are optional; a node missing either one gets no token for it, while the
            // ATTRIBUTES composite still spans the whole node.
            if (node.getOpeningMarker().isNotNull()) nodes.addLeaf(node.getOpeningMarker(), MdTypes.ATTRIBUTES_OPEN);
            if (node.getClosingMarker().isNotNull()) nodes.addLeaf(node.getClosingMarker(), MdTypes.ATTRIBUTES_CLOSE);
            addCompositeTokensWithChildren(nodes);
        }

        @Override
        public void visit(@NotNull final AttributeNode node) {
            SyntheticFlexmarkNodes nodes = new SyntheticFlexmarkNodes(node, MdTypes.ATTRIBUTE, MdTypes.NONE);

            BasedSequence name = node.getName();
            // isId is tested before isClass, so a node reporting both is typed as an id; anything
            // else falls to the plain ATTRIBUTE_NAME type.
            if (node.isId()) {
                nodes.addComposite(name, MdTypes.ATTRIBUTE_NAME_ID, MdTypes.ATTRIBUTE_NAME_ID);
            } else if (node.isClass()) {
                nodes.addComposite(name, MdTypes.ATTRIBUTE_NAME_CLASS, MdTypes.ATTRIBUTE_NAME_CLASS);
            } else {
                nodes.addComposite(name, MdTypes.ATTRIBUTE_NAME, MdTypes.ATTRIBUTE_NAME);
            }

            // Separator, opening marker, value and closing marker are each added only when
            // present, in source order, so a bare name yields just the name token inside the
            // ATTRIBUTE composite.
            if (node.getAttributeSeparator().isNotNull()) nodes.addLeaf(node.getAttributeSeparator(), MdTypes.ATTRIBUTE_VALUE_SEP);
            if (node.getOpeningMarker().isNotNull()) nodes.addLeaf(node.getOpeningMarker(), MdTypes.ATTRIBUTE_VALUE_OPEN);

            if (node.getValue().isNotNull()) {
                // Only id values get ATTRIBUTE_ID_VALUE; class values and all others share
                // ATTRIBUTE_VALUE.
                if (node.isId()) {
                    nodes.addComposite(node.getValue(), MdTypes.ATTRIBUTE_ID_VALUE, MdTypes.ATTRIBUTE_ID_VALUE);
                } else {
                    nodes.addComposite(node.getValue(), MdTypes.ATTRIBUTE_VALUE, MdTypes.ATTRIBUTE_VALUE);
                }
            }
            if (node.getClosingMarker().isNotNull()) nodes.addLeaf(node.getClosingMarker(), MdTypes.ATTRIBUTE_VALUE_CLOSE);
            addCompositeTokensWithChildren(nodes);
        }
    }
}
