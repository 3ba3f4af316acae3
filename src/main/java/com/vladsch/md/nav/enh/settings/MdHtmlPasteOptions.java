/*
 * Holds a full set of HTML-to-Markdown converter settings for flexmark's FlexmarkHtmlConverter as
 * an immutable value, with a mutable twin, AsMutable, for editing. A value comes from the
 * defaults, from a converter DataHolder, or from a copy, and each with* method returns a new value
 * with one field replaced. setIn writes the fields back as converter keys, so reading options and
 * writing them again moves data in both directions through the same mapping. AsMutable carries the
 * same fields as public members, turns back into a value through toImmutable, and compares and
 * hashes equal to an immutable value holding the same fields. A new field must be threaded through
 * every constructor, each with* call, setIn, equals, hashCode and toString of both classes.
 */
package com.vladsch.md.nav.enh.settings;

import com.vladsch.flexmark.html2md.converter.ExtensionConversion;
import com.vladsch.flexmark.html2md.converter.FlexmarkHtmlConverter;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSetter;
import com.vladsch.flexmark.util.misc.Immutable;
import com.vladsch.flexmark.util.misc.Mutable;

import org.jetbrains.annotations.NotNull;

/**
 * Markdown Navigator Settings Group class
 */

@SuppressWarnings("WeakerAccess")
public class MdHtmlPasteOptions implements Immutable<MdHtmlPasteOptions, MdHtmlPasteOptions.AsMutable>, MutableDataSetter {
    /**
     * Shared instance built by the no-arg constructor: every boolean false and both link types set
     * to PasteLinkType.MARKDOWN_EXPLICIT. It can be handed out freely because every field is final
     * and primitive.
     */
    public static final MdHtmlPasteOptions DEFAULT = new MdHtmlPasteOptions();

    /**
     * Written unchanged into FlexmarkHtmlConverter.ADD_TRAILING_EOL by setIn and read back from
     * the same key.
     */
    final public boolean addTrailingEol;
    /**
     * This flag and the six after it each pair with one EXT_INLINE_* key. setIn writes TEXT when
     * the flag is true and MARKDOWN when it is false, while the DataHolder constructor sets the
     * flag for any value other than MARKDOWN.
     */
    final public boolean skipInlineStrong;
    final public boolean skipInlineEmphasis;
    final public boolean skipInlineCode;
    final public boolean skipInlineDel;
    final public boolean skipInlineIns;
    final public boolean skipInlineSub;
    final public boolean skipInlineSup;
    /**
     * skipHeading1 to skipHeading6 copy one to one to SKIP_HEADING_1 through SKIP_HEADING_6, with
     * no change of meaning in either direction.
     */
    final public boolean skipHeading1;
    final public boolean skipHeading2;
    final public boolean skipHeading3;
    final public boolean skipHeading4;
    final public boolean skipHeading5;
    final public boolean skipHeading6;
    /**
     * skipAttributes and skipFencedCode pass straight through to SKIP_ATTRIBUTES and
     * SKIP_FENCED_CODE.
     */
    final public boolean skipAttributes;
    final public boolean skipFencedCode;
    /**
     * Stored as an int, not an enum. The DataHolder constructor fills it with the ordinal of the
     * EXT_INLINE_LINK value, and setIn turns it back through PasteLinkType.ADAPTER, so the
     * adapter's int values must line up with those ordinals for a read-then-write to keep the
     * setting.
     */
    final public int pasteLinkType;
    /**
     * Same int encoding as pasteLinkType, but it maps to EXT_INLINE_IMAGE. Its default is also the
     * MARKDOWN_EXPLICIT int value.
     */
    final public int pasteImageType;
    /**
     * Together with textMath this encodes the three-way EXT_MATH setting. When true, setIn writes
     * NONE no matter what textMath holds.
     */
    final public boolean skipMath;
    /**
     * Read only when skipMath is false. It then picks TEXT over MARKDOWN for EXT_MATH.
     */
    final public boolean textMath;
    /**
     * Passed through unchanged to SKIP_CHAR_ESCAPE.
     */
    final public boolean skipCharEscape;
    /**
     * Stored inverted: true here means DIV_TABLE_PROCESSING is false, and both the reading
     * constructor and setIn apply the negation.
     */
    final public boolean skipDivTables;

    /**
     * Each call makes a new AsMutable copied from this value, so edits to it never reach this
     * instance. A change becomes a value again only through toImmutable.
     */
    @Override
    public AsMutable toMutable() {
        return new AsMutable(this);
    }

    /**
     * The argument lines mirror the 22-parameter constructor: one trailing-EOL flag, seven inline
     * flags, six heading flags plus skipAttributes, skipFencedCode, the two link ints, then
     * skipMath, textMath, skipCharEscape and skipDivTables.
     */
    public MdHtmlPasteOptions() {
        this(
                false
                , false, false, false, false, false, false, false
                , false, false, false, false, false, false, false
                , false
                , PasteLinkType.MARKDOWN_EXPLICIT.intValue
                , PasteLinkType.MARKDOWN_EXPLICIT.intValue
                , false, false, false, false
        );
    }

    /**
     * Canonical constructor, which every with* method and the default constructor call. The
     * parameters are positional, 20 booleans and 2 ints in a fixed order, so two swapped boolean
     * arguments still compile and silently move a setting into the wrong field.
     */
    public MdHtmlPasteOptions(
            final boolean addTrailingEol
            , final boolean skipInlineStrong
            , final boolean skipInlineEmphasis
            , final boolean skipInlineCode
            , final boolean skipInlineDel
            , final boolean skipInlineIns
            , final boolean skipInlineSub
            , final boolean skipInlineSup
            , final boolean skipHeading1
            , final boolean skipHeading2
            , final boolean skipHeading3
            , final boolean skipHeading4
            , final boolean skipHeading5
            , final boolean skipHeading6
            , final boolean skipAttributes
            , final boolean skipFencedCode
            , final int pasteLinkType
            , final int pasteImageType
            , final boolean skipMath
            , final boolean textMath
            , final boolean skipCharEscape
            , final boolean skipDivTables
    ) {
        this.addTrailingEol = addTrailingEol;
        this.skipInlineStrong = skipInlineStrong;
        this.skipInlineEmphasis = skipInlineEmphasis;
        this.skipInlineCode = skipInlineCode;
        this.skipInlineDel = skipInlineDel;
        this.skipInlineIns = skipInlineIns;
        this.skipInlineSub = skipInlineSub;
        this.skipInlineSup = skipInlineSup;
        this.skipHeading1 = skipHeading1;
        this.skipHeading2 = skipHeading2;
        this.skipHeading3 = skipHeading3;
        this.skipHeading4 = skipHeading4;
        this.skipHeading5 = skipHeading5;
        this.skipHeading6 = skipHeading6;
        this.skipAttributes = skipAttributes;
        this.skipFencedCode = skipFencedCode;
        this.pasteLinkType = pasteLinkType;
        this.pasteImageType = pasteImageType;
        this.skipMath = skipMath;
        this.textMath = textMath;
        this.skipCharEscape = skipCharEscape;
        this.skipDivTables = skipDivTables;
    }

    /**
     * Takes a snapshot of an AsMutable, which is how toImmutable produces a value. Later writes to
     * the mutable's public fields do not affect the instance made here.
     */
    public MdHtmlPasteOptions(AsMutable other) {
        this.addTrailingEol = other.addTrailingEol;
        this.skipInlineStrong = other.skipInlineStrong;
        this.skipInlineEmphasis = other.skipInlineEmphasis;
        this.skipInlineCode = other.skipInlineCode;
        this.skipInlineDel = other.skipInlineDel;
        this.skipInlineIns = other.skipInlineIns;
        this.skipInlineSub = other.skipInlineSub;
        this.skipInlineSup = other.skipInlineSup;
        this.skipHeading1 = other.skipHeading1;
        this.skipHeading2 = other.skipHeading2;
        this.skipHeading3 = other.skipHeading3;
        this.skipHeading4 = other.skipHeading4;
        this.skipHeading5 = other.skipHeading5;
        this.skipHeading6 = other.skipHeading6;
        this.skipAttributes = other.skipAttributes;
        this.skipFencedCode = other.skipFencedCode;
        this.pasteLinkType = other.pasteLinkType;
        this.pasteImageType = other.pasteImageType;
        this.skipMath = other.skipMath;
        this.textMath = other.textMath;
        this.skipCharEscape = other.skipCharEscape;
        this.skipDivTables = other.skipDivTables;
    }

    /**
     * Plain field-by-field copy of another value. textMath and skipMath are independent fields, so
     * the order in which they are copied does not matter.
     */
    public MdHtmlPasteOptions(final MdHtmlPasteOptions other) {
        this.addTrailingEol = other.addTrailingEol;
        this.skipInlineStrong = other.skipInlineStrong;
        this.skipInlineEmphasis = other.skipInlineEmphasis;
        this.skipInlineCode = other.skipInlineCode;
        this.skipInlineDel = other.skipInlineDel;
        this.skipInlineIns = other.skipInlineIns;
        this.skipInlineSub = other.skipInlineSub;
        this.skipInlineSup = other.skipInlineSup;
        this.skipHeading1 = other.skipHeading1;
        this.skipHeading2 = other.skipHeading2;
        this.skipHeading3 = other.skipHeading3;
        this.skipHeading4 = other.skipHeading4;
        this.skipHeading5 = other.skipHeading5;
        this.skipHeading6 = other.skipHeading6;
        this.skipAttributes = other.skipAttributes;
        this.skipFencedCode = other.skipFencedCode;
        this.pasteLinkType = other.pasteLinkType;
        this.pasteImageType = other.pasteImageType;
        this.textMath = other.textMath;
        this.skipMath = other.skipMath;
        this.skipCharEscape = other.skipCharEscape;
        this.skipDivTables = other.skipDivTables;
    }

    /**
     * Derives the settings from converter options by reading each FlexmarkHtmlConverter key and
     * encoding it the way setIn decodes it. For EXT_INLINE_STRONG, MARKDOWN gives skipInlineStrong
     * false, while TEXT or NONE both give true, and setIn later writes that back as TEXT. For
     * EXT_MATH, NONE gives skipMath true and textMath false, TEXT gives false and true, and
     * MARKDOWN or any other value leaves both false. DIV_TABLE_PROCESSING true becomes
     * skipDivTables false.
     */
    public MdHtmlPasteOptions(final DataHolder options, final boolean isSimToc) {
        // The arguments follow the canonical constructor order exactly. The link and image types
        // pass through ordinal(), so they depend on the declaration order of the converter's enum.
        this(
                FlexmarkHtmlConverter.ADD_TRAILING_EOL.get(options)

                , FlexmarkHtmlConverter.EXT_INLINE_STRONG.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_EMPHASIS.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_CODE.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_DEL.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_INS.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_SUB.get(options) != ExtensionConversion.MARKDOWN
                , FlexmarkHtmlConverter.EXT_INLINE_SUP.get(options) != ExtensionConversion.MARKDOWN

                , FlexmarkHtmlConverter.SKIP_HEADING_1.get(options)
                , FlexmarkHtmlConverter.SKIP_HEADING_2.get(options)
                , FlexmarkHtmlConverter.SKIP_HEADING_3.get(options)
                , FlexmarkHtmlConverter.SKIP_HEADING_4.get(options)
                , FlexmarkHtmlConverter.SKIP_HEADING_5.get(options)
                , FlexmarkHtmlConverter.SKIP_HEADING_6.get(options)

                , FlexmarkHtmlConverter.SKIP_ATTRIBUTES.get(options)
                , FlexmarkHtmlConverter.SKIP_FENCED_CODE.get(options)

                , FlexmarkHtmlConverter.EXT_INLINE_LINK.get(options).ordinal()
                , FlexmarkHtmlConverter.EXT_INLINE_IMAGE.get(options).ordinal()

                , FlexmarkHtmlConverter.EXT_MATH.get(options) == ExtensionConversion.NONE
                , FlexmarkHtmlConverter.EXT_MATH.get(options) == ExtensionConversion.TEXT
                , FlexmarkHtmlConverter.SKIP_CHAR_ESCAPE.get(options)
                , !FlexmarkHtmlConverter.DIV_TABLE_PROCESSING.get(options)
        );
    }

    /**
     * Writes every setting into the given holder as converter keys, overwriting what the holder
     * had for those keys. It returns the same holder so calls can chain. Twenty-two fields land in
     * twenty-one keys, because skipMath and textMath share EXT_MATH.
     */
    @Override
    @NotNull
    public MutableDataHolder setIn(final MutableDataHolder dataHolder) {
        dataHolder.set(FlexmarkHtmlConverter.ADD_TRAILING_EOL, addTrailingEol);
        // Each inline flag maps to TEXT or MARKDOWN only. NONE is never written for these keys,
        // even when it was the value read in.
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_STRONG, skipInlineStrong ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_EMPHASIS, skipInlineEmphasis ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_CODE, skipInlineCode ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_DEL, skipInlineDel ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_INS, skipInlineIns ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_SUB, skipInlineSub ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_SUP, skipInlineSup ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_1, skipHeading1);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_2, skipHeading2);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_3, skipHeading3);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_4, skipHeading4);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_5, skipHeading5);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_HEADING_6, skipHeading6);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_ATTRIBUTES, skipAttributes);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_FENCED_CODE, skipFencedCode);
        // The stored int is resolved through PasteLinkType.ADAPTER to an entry, and that entry's
        // linkConversion is the value the converter sees. pasteImageType on the next line uses the
        // same lookup for EXT_INLINE_IMAGE.
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_LINK, PasteLinkType.ADAPTER.get(pasteLinkType).linkConversion);
        dataHolder.set(FlexmarkHtmlConverter.EXT_INLINE_IMAGE, PasteLinkType.ADAPTER.get(pasteImageType).linkConversion);
        // skipMath is checked first. With skipMath true and textMath true the result is NONE, with
        // false and true it is TEXT, and with both false it is MARKDOWN.
        dataHolder.set(FlexmarkHtmlConverter.EXT_MATH, skipMath ? ExtensionConversion.NONE : textMath ? ExtensionConversion.TEXT : ExtensionConversion.MARKDOWN);
        dataHolder.set(FlexmarkHtmlConverter.SKIP_CHAR_ESCAPE, skipCharEscape);
        // Negated back so that skipDivTables true turns div-table processing off.
        dataHolder.set(FlexmarkHtmlConverter.DIV_TABLE_PROCESSING, !skipDivTables);
        return dataHolder;
    }

    /**
     * Each with* method copies every field into a new instance through the canonical constructor,
     * putting value in place of just one field. this is never modified, so callers must keep the
     * returned instance.
     */
    public MdHtmlPasteOptions withAddTrailingEol(final boolean value) {
        return new MdHtmlPasteOptions(
                value
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value sits in the second slot, the first of the seven inline flags. The remaining arguments
     * are this instance's own fields in canonical order.
     */
    public MdHtmlPasteOptions withSkipInlineStrong(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , value, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipInlineEmphasis(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, value, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipInlineCode(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, value, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value takes the fourth inline slot. setIn turns it into TEXT for EXT_INLINE_DEL when true.
     */
    public MdHtmlPasteOptions withSkipInlineDel(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, value, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipInlineIns(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, value, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipInlineSub(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, value, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipInlineSup(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, value
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value takes the first heading slot, right after the seven inline flags. It reaches
     * SKIP_HEADING_1 unchanged.
     */
    public MdHtmlPasteOptions withSkipHeading1(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , value, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipHeading2(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, value, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipHeading3(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, value, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipHeading4(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, value, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipHeading5(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, value, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value takes the last heading slot, just before skipAttributes.
     */
    public MdHtmlPasteOptions withSkipHeading6(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, value
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    public MdHtmlPasteOptions withSkipAttributes(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , value
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value takes the slot between skipAttributes and pasteLinkType.
     */
    public MdHtmlPasteOptions withSkipFencedCode(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , value
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * The int is stored as given with no range check here. Its meaning is settled only when setIn
     * looks it up through PasteLinkType.ADAPTER.
     */
    public MdHtmlPasteOptions withPasteLinkType(final int value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , value
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * Same as withPasteLinkType but for the image slot. The two ints are independent, so links and
     * images can get different conversions.
     */
    public MdHtmlPasteOptions withPasteImageType(final int value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , value
                , skipMath, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * Setting this true makes setIn write NONE for EXT_MATH no matter what textMath holds. The
     * textMath field itself is kept, so turning skipMath off again restores the earlier choice.
     */
    public MdHtmlPasteOptions withSkipMath(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , value, textMath
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * Has no effect on the EXT_MATH key while skipMath is true. It is still stored, and it still
     * counts in equals and hashCode.
     */
    public MdHtmlPasteOptions withTextMath(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, value
                , skipCharEscape
                , skipDivTables
        );
    }

    /**
     * value takes the second-to-last slot and reaches SKIP_CHAR_ESCAPE unchanged.
     */
    public MdHtmlPasteOptions withSkipCharEscape(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , value
                , skipDivTables
        );
    }

    /**
     * value takes the last slot. Remember that true here means div-table processing will be
     * switched off.
     */
    public MdHtmlPasteOptions withSkipDivTables(final boolean value) {
        return new MdHtmlPasteOptions(
                addTrailingEol
                , skipInlineStrong, skipInlineEmphasis, skipInlineCode, skipInlineDel, skipInlineIns, skipInlineSub, skipInlineSup
                , skipHeading1, skipHeading2, skipHeading3, skipHeading4, skipHeading5, skipHeading6
                , skipAttributes
                , skipFencedCode
                , pasteLinkType
                , pasteImageType
                , skipMath, textMath
                , skipCharEscape
                , value
        );
    }

    /**
     * An immutable value is also equal to an AsMutable with the same fields. The mutable is first
     * turned into a new immutable snapshot, then all 22 fields are compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // null fails both instanceof tests, so a null argument returns false, as does an object of
        // any other type.
        if (!(o instanceof MdHtmlPasteOptions) && !(o instanceof AsMutable)) return false;

        // The cast picks the right branch because the check above guarantees o is one of the two
        // types.
        MdHtmlPasteOptions options = o instanceof MdHtmlPasteOptions ? (MdHtmlPasteOptions) o : ((AsMutable) o).toImmutable();

        if (addTrailingEol != options.addTrailingEol) return false;
        if (skipInlineStrong != options.skipInlineStrong) return false;
        if (skipInlineEmphasis != options.skipInlineEmphasis) return false;
        if (skipInlineCode != options.skipInlineCode) return false;
        if (skipInlineDel != options.skipInlineDel) return false;
        if (skipInlineIns != options.skipInlineIns) return false;
        if (skipInlineSub != options.skipInlineSub) return false;
        if (skipInlineSup != options.skipInlineSup) return false;
        if (skipHeading1 != options.skipHeading1) return false;
        if (skipHeading2 != options.skipHeading2) return false;
        if (skipHeading3 != options.skipHeading3) return false;
        if (skipHeading4 != options.skipHeading4) return false;
        if (skipHeading5 != options.skipHeading5) return false;
        if (skipHeading6 != options.skipHeading6) return false;
        if (skipAttributes != options.skipAttributes) return false;
        if (skipFencedCode != options.skipFencedCode) return false;
        if (pasteLinkType != options.pasteLinkType) return false;
        if (pasteImageType != options.pasteImageType) return false;
        if (skipMath != options.skipMath) return false;
        if (textMath != options.textMath) return false;
        if (skipCharEscape != options.skipCharEscape) return false;
        return skipDivTables == options.skipDivTables;

    }

    /**
     * Builds a base-31 polynomial over the fields, with booleans as 1 or 0 and the two ints added
     * raw. With every field zero the result is 0, and setting only skipDivTables gives 1. Overflow
     * wraps silently, as usual for int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (addTrailingEol ? 1 : 0);
        result = 31 * result + (skipInlineStrong ? 1 : 0);
        result = 31 * result + (skipInlineEmphasis ? 1 : 0);
        result = 31 * result + (skipInlineCode ? 1 : 0);
        result = 31 * result + (skipInlineDel ? 1 : 0);
        result = 31 * result + (skipInlineIns ? 1 : 0);
        result = 31 * result + (skipInlineSub ? 1 : 0);
        result = 31 * result + (skipInlineSup ? 1 : 0);
        result = 31 * result + (skipHeading1 ? 1 : 0);
        result = 31 * result + (skipHeading2 ? 1 : 0);
        result = 31 * result + (skipHeading3 ? 1 : 0);
        result = 31 * result + (skipHeading4 ? 1 : 0);
        result = 31 * result + (skipHeading5 ? 1 : 0);
        result = 31 * result + (skipHeading6 ? 1 : 0);
        result = 31 * result + (skipAttributes ? 1 : 0);
        result = 31 * result + (skipFencedCode ? 1 : 0);
        // The link and image ints are folded in as they stand, so two values differing only in
        // pasteLinkType hash differently unless the polynomial happens to collide.
        result = 31 * result + pasteLinkType;
        result = 31 * result + pasteImageType;
        // textMath is folded in before skipMath, the same order AsMutable.hashCode uses. That is
        // why an immutable value and an equal mutable produce the same hash.
        result = 31 * result + (textMath ? 1 : 0);
        result = 31 * result + (skipMath ? 1 : 0);
        result = 31 * result + (skipCharEscape ? 1 : 0);
        result = 31 * result + (skipDivTables ? 1 : 0);
        return result;
    }

    /**
     * Concatenates each name=value pair with no separator between them, so the output reads like
     * "addTrailingEol=falseskipInlineStrong=false…" inside the braces. It is meant for debugging,
     * not for parsing.
     */
    @Override
    public String toString() {
        return "TocOptions { " +
                "addTrailingEol=" + addTrailingEol +
                "skipInlineStrong=" + skipInlineStrong +
                "skipInlineEmphasis=" + skipInlineEmphasis +
                "skipInlineCode=" + skipInlineCode +
                "skipInlineDel=" + skipInlineDel +
                "skipInlineIns=" + skipInlineIns +
                "skipInlineSub=" + skipInlineSub +
                "skipInlineSup=" + skipInlineSup +
                "skipHeading1=" + skipHeading1 +
                "skipHeading2=" + skipHeading2 +
                "skipHeading3=" + skipHeading3 +
                "skipHeading4=" + skipHeading4 +
                "skipHeading5=" + skipHeading5 +
                "skipHeading6=" + skipHeading6 +
                "skipAttributes=" + skipAttributes +
                "skipFencedCode=" + skipFencedCode +
                "pasteLinkType=" + pasteLinkType +
                "pasteImageType=" + pasteImageType +
                "textMath=" + textMath +
                "skipMath=" + skipMath +
                "skipCharEscape=" + skipCharEscape +
                "skipDivTables=" + skipDivTables +
                " }";
    }

    /**
     * Mutable twin used to edit settings in place, for example one field at a time, before turning
     * them back into a value with toImmutable. Its fields mirror the outer class one for one, and
     * it implements MutableDataSetter through a snapshot.
     */
    public static class AsMutable implements Mutable<AsMutable, MdHtmlPasteOptions>, MutableDataSetter {
        /**
         * All fields are public and non-final, so any holder of a reference can change them.
         * Values built from it earlier keep their own copies.
         */
        public boolean addTrailingEol;
        public boolean skipInlineStrong;
        public boolean skipInlineEmphasis;
        public boolean skipInlineCode;
        public boolean skipInlineDel;
        public boolean skipInlineIns;
        public boolean skipInlineSub;
        public boolean skipInlineSup;
        public boolean skipHeading1;
        public boolean skipHeading2;
        public boolean skipHeading3;
        public boolean skipHeading4;
        public boolean skipHeading5;
        public boolean skipHeading6;
        public boolean skipAttributes;
        public boolean skipFencedCode;
        /**
         * The same int encoding as the immutable class. Nothing here checks the value, and
         * PasteLinkType.ADAPTER resolves it only when setIn runs.
         */
        public int pasteLinkType;
        public int pasteImageType;
        /**
         * Declared before skipMath here, unlike in the outer class. Fields are copied by name, so
         * the declaration order has no effect on behaviour.
         */
        public boolean textMath;
        public boolean skipMath;
        public boolean skipCharEscape;
        public boolean skipDivTables;

        /**
         * Protected, so outside code normally gets one through MdHtmlPasteOptions.toMutable. It
         * copies every field from the immutable source.
         */
        protected AsMutable(MdHtmlPasteOptions other) {
            this.addTrailingEol = other.addTrailingEol;
            this.skipInlineStrong = other.skipInlineStrong;
            this.skipInlineEmphasis = other.skipInlineEmphasis;
            this.skipInlineCode = other.skipInlineCode;
            this.skipInlineDel = other.skipInlineDel;
            this.skipInlineIns = other.skipInlineIns;
            this.skipInlineSub = other.skipInlineSub;
            this.skipInlineSup = other.skipInlineSup;
            this.skipHeading1 = other.skipHeading1;
            this.skipHeading2 = other.skipHeading2;
            this.skipHeading3 = other.skipHeading3;
            this.skipHeading4 = other.skipHeading4;
            this.skipHeading5 = other.skipHeading5;
            this.skipHeading6 = other.skipHeading6;
            this.skipAttributes = other.skipAttributes;
            this.skipFencedCode = other.skipFencedCode;
            this.pasteLinkType = other.pasteLinkType;
            this.pasteImageType = other.pasteImageType;
            this.textMath = other.textMath;
            this.skipMath = other.skipMath;
            this.skipCharEscape = other.skipCharEscape;
            this.skipDivTables = other.skipDivTables;
        }

        /**
         * Copies another mutable field by field. The two instances then change independently.
         */
        protected AsMutable(AsMutable other) {
            this.addTrailingEol = other.addTrailingEol;
            this.skipInlineStrong = other.skipInlineStrong;
            this.skipInlineEmphasis = other.skipInlineEmphasis;
            this.skipInlineCode = other.skipInlineCode;
            this.skipInlineDel = other.skipInlineDel;
            this.skipInlineIns = other.skipInlineIns;
            this.skipInlineSub = other.skipInlineSub;
            this.skipInlineSup = other.skipInlineSup;
            this.skipHeading1 = other.skipHeading1;
            this.skipHeading2 = other.skipHeading2;
            this.skipHeading3 = other.skipHeading3;
            this.skipHeading4 = other.skipHeading4;
            this.skipHeading5 = other.skipHeading5;
            this.skipHeading6 = other.skipHeading6;
            this.skipAttributes = other.skipAttributes;
            this.skipFencedCode = other.skipFencedCode;
            this.pasteLinkType = other.pasteLinkType;
            this.pasteImageType = other.pasteImageType;
            this.textMath = other.textMath;
            this.skipMath = other.skipMath;
            this.skipCharEscape = other.skipCharEscape;
            this.skipDivTables = other.skipDivTables;
        }

        /**
         * Returns a new immutable snapshot each call. Later edits to this object do not reach it.
         */
        @Override
        public MdHtmlPasteOptions toImmutable() {
            return new MdHtmlPasteOptions(this);
        }

        /**
         * Delegates to a fresh immutable snapshot, so the key mapping lives only in the outer
         * setIn and both classes write identical keys. It costs one allocation per call.
         */
        @NotNull
        @Override
        public MutableDataHolder setIn(@NotNull final MutableDataHolder dataHolder) {
            return toImmutable().setIn(dataHolder);
        }

        /**
         * Mirrors the outer equals from the mutable side. An immutable argument is first converted
         * with toMutable, so the relation is symmetric across the two types.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (!(o instanceof MdHtmlPasteOptions) && !(o instanceof AsMutable)) return false;

            // Converting the immutable argument allocates a new AsMutable. That means equals on a
            // mutable creates garbage when given an immutable value.
            AsMutable options = o instanceof AsMutable ? (AsMutable) o : ((MdHtmlPasteOptions) o).toMutable();

            if (addTrailingEol != options.addTrailingEol) return false;
            if (skipInlineStrong != options.skipInlineStrong) return false;
            if (skipInlineEmphasis != options.skipInlineEmphasis) return false;
            if (skipInlineCode != options.skipInlineCode) return false;
            if (skipInlineDel != options.skipInlineDel) return false;
            if (skipInlineIns != options.skipInlineIns) return false;
            if (skipInlineSub != options.skipInlineSub) return false;
            if (skipInlineSup != options.skipInlineSup) return false;
            if (skipHeading1 != options.skipHeading1) return false;
            if (skipHeading2 != options.skipHeading2) return false;
            if (skipHeading3 != options.skipHeading3) return false;
            if (skipHeading4 != options.skipHeading4) return false;
            if (skipHeading5 != options.skipHeading5) return false;
            if (skipHeading6 != options.skipHeading6) return false;
            if (skipAttributes != options.skipAttributes) return false;
            if (skipFencedCode != options.skipFencedCode) return false;
            if (pasteLinkType != options.pasteLinkType) return false;
            if (pasteImageType != options.pasteImageType) return false;
            if (textMath != options.textMath) return false;
            if (skipMath != options.skipMath) return false;
            if (skipCharEscape != options.skipCharEscape) return false;
            return skipDivTables == options.skipDivTables;
        }

        /**
         * Same formula and field order as the outer hashCode, so a mutable and an equal immutable
         * value hash alike. Editing a field changes the hash, so a mutable should not be changed
         * while it is a key in a hash-based collection.
         */
        @Override
        public int hashCode() {
            int result = 0;
            result = 31 * result + (addTrailingEol ? 1 : 0);
            result = 31 * result + (skipInlineStrong ? 1 : 0);
            result = 31 * result + (skipInlineEmphasis ? 1 : 0);
            result = 31 * result + (skipInlineCode ? 1 : 0);
            result = 31 * result + (skipInlineDel ? 1 : 0);
            result = 31 * result + (skipInlineIns ? 1 : 0);
            result = 31 * result + (skipInlineSub ? 1 : 0);
            result = 31 * result + (skipInlineSup ? 1 : 0);
            result = 31 * result + (skipHeading1 ? 1 : 0);
            result = 31 * result + (skipHeading2 ? 1 : 0);
            result = 31 * result + (skipHeading3 ? 1 : 0);
            result = 31 * result + (skipHeading4 ? 1 : 0);
            result = 31 * result + (skipHeading5 ? 1 : 0);
            result = 31 * result + (skipHeading6 ? 1 : 0);
            result = 31 * result + (skipAttributes ? 1 : 0);
            result = 31 * result + (skipFencedCode ? 1 : 0);
            result = 31 * result + pasteLinkType;
            result = 31 * result + pasteImageType;
            result = 31 * result + (textMath ? 1 : 0);
            result = 31 * result + (skipMath ? 1 : 0);
            result = 31 * result + (skipCharEscape ? 1 : 0);
            result = 31 * result + (skipDivTables ? 1 : 0);
            return result;
        }

        /**
         * Same format as the outer toString, pairs joined with no separator, and it reflects the
         * current field values at the moment of the call.
         */
        @Override
        public String toString() {
            return "TocOptions { " +
                    "addTrailingEol=" + addTrailingEol +
                    "skipInlineStrong=" + skipInlineStrong +
                    "skipInlineEmphasis=" + skipInlineEmphasis +
                    "skipInlineCode=" + skipInlineCode +
                    "skipInlineDel=" + skipInlineDel +
                    "skipInlineIns=" + skipInlineIns +
                    "skipInlineSub=" + skipInlineSub +
                    "skipInlineSup=" + skipInlineSup +
                    "skipHeading1=" + skipHeading1 +
                    "skipHeading2=" + skipHeading2 +
                    "skipHeading3=" + skipHeading3 +
                    "skipHeading4=" + skipHeading4 +
                    "skipHeading5=" + skipHeading5 +
                    "skipHeading6=" + skipHeading6 +
                    "skipAttributes=" + skipAttributes +
                    "skipFencedCode=" + skipFencedCode +
                    "pasteLinkType=" + pasteLinkType +
                    "pasteImageType=" + pasteImageType +
                    "textMath=" + textMath +
                    "skipMath=" + skipMath +
                    "skipCharEscape=" + skipCharEscape +
                    "skipDivTables=" + skipDivTables +
                    " }";
        }

    }
}
