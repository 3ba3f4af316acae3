// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.vladsch.flexmark.ext.abbreviation.AbbreviationExtension;
import com.vladsch.flexmark.ext.definition.DefinitionExtension;
import com.vladsch.flexmark.ext.enumerated.reference.EnumeratedReferenceExtension;
import com.vladsch.flexmark.ext.tables.TablesExtension;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.data.DataSet;
import com.vladsch.flexmark.util.data.DataValueFactory;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.data.MutableDataSetter;
import com.vladsch.flexmark.util.data.NullableDataKey;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.ParserOptions;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The flexmark options and extensions of one parse, with the profile's extension bits (int) and
 * parser option bits (long) that decide which extensions the parser extensions add.
 */
public class MdParserOptions implements MutableDataHolder {
    private final MutableDataSet myData = new MutableDataSet();
    private final LinkedHashMap<Class<? extends Extension>, Supplier<? extends Extension>> myExtensions = new LinkedHashMap<>();
    private ParserPurpose myParserPurpose;
    private HtmlPurpose myHtmlPurpose;
    private MdRenderingProfile myRenderingProfile;
    @Nullable private MdLinkResolver myLinkResolver;
    private final int myExtensionFlags;
    private final long myOptionsFlags;

    public MdParserOptions(@NotNull ParserPurpose purpose, @NotNull HtmlPurpose htmlPurpose, @NotNull MdRenderingProfile renderingProfile, @Nullable MdLinkResolver linkResolver, int extensionFlags, long optionsFlags) {
        myExtensionFlags = extensionFlags;
        myOptionsFlags = optionsFlags;
        setExtensionOptions(purpose, htmlPurpose, renderingProfile, linkResolver);
    }

    @NotNull
    public MdRenderingProfile getRenderingProfile() {
        return myRenderingProfile;
    }

    @NotNull
    public ParserPurpose getParserPurpose() {
        return myParserPurpose;
    }

    @NotNull
    public HtmlPurpose getHtmlPurpose() {
        return myHtmlPurpose;
    }

    @Nullable
    public MdLinkResolver getLinkResolver() {
        return myLinkResolver;
    }

    public void setExtensionOptions(@NotNull ParserPurpose purpose, @NotNull HtmlPurpose htmlPurpose, @NotNull MdRenderingProfile renderingProfile, @Nullable MdLinkResolver linkResolver) {
        myParserPurpose = purpose;
        myHtmlPurpose = htmlPurpose;
        myRenderingProfile = renderingProfile;
        myLinkResolver = linkResolver;
    }

    public boolean haveExtensions(int extensionFeatureMask) {
        return (myExtensionFlags & extensionFeatureMask) != 0;
    }

    public boolean haveOptions(long optionFeatureMask) {
        return (myOptionsFlags & optionFeatureMask) != 0;
    }

    @NotNull
    public <T extends Extension> MdParserOptions addExtension(Class<T> extensionClass, Supplier<T> extensionFactory) {
        myExtensions.put(extensionClass, extensionFactory);
        return this;
    }

    /**
     * Adds the base plug-in's own extensions: tables, and those that the option bits select.
     */
    public void addBaseExtensions() {
        addExtension(TablesExtension.class, TablesExtension::create);
        if (haveOptions(ParserOptions.ABBREVIATIONS.getFlags())) addExtension(AbbreviationExtension.class, AbbreviationExtension::create);
        if (haveOptions(ParserOptions.DEFINITIONS.getFlags())) addExtension(DefinitionExtension.class, DefinitionExtension::create);
        if (haveOptions(ParserOptions.ENUMERATED_REFERENCES.getFlags())) addExtension(EnumeratedReferenceExtension.class, EnumeratedReferenceExtension::create);
    }

    @NotNull
    public <T extends Extension> MdParserOptions removeExtension(Class<T> extensionClass) {
        myExtensions.remove(extensionClass);
        return this;
    }

    public boolean containsExtension(Class<? extends Extension> extensionClass) {
        return myExtensions.containsKey(extensionClass);
    }

    @NotNull
    public List<Extension> getExtensions() {
        List<Extension> extensions = new ArrayList<>();
        for (Supplier<? extends Extension> supplier : myExtensions.values()) extensions.add(supplier.get());
        return extensions;
    }

    /**
     * The options for flexmark's parser, with the added extensions.
     */
    @NotNull
    public DataHolder getOptions() {
        return new MutableDataSet(myData).set(Parser.EXTENSIONS, getExtensions());
    }

    @NotNull
    @Override
    public <T> MdParserOptions set(@NotNull DataKey<T> key, @NotNull T value) {
        myData.set(key, value);
        return this;
    }

    @NotNull
    @Override
    public <T> MdParserOptions set(@NotNull NullableDataKey<T> key, @Nullable T value) {
        myData.set(key, value);
        return this;
    }

    @NotNull
    @Override
    public MdParserOptions remove(@NotNull DataKeyBase<?> key) {
        myData.remove(key);
        return this;
    }

    @NotNull
    @Override
    public MdParserOptions setFrom(@NotNull MutableDataSetter dataSetter) {
        dataSetter.setIn(myData);
        return this;
    }

    @NotNull
    @Override
    public MdParserOptions setAll(@NotNull DataHolder other) {
        myData.setAll(other);
        return this;
    }

    @NotNull
    @Override
    public MdParserOptions setIn(@NotNull MutableDataHolder dataHolder) {
        dataHolder.setAll(myData);
        return this;
    }

    @NotNull
    @Override
    public MdParserOptions clear() {
        myData.clear();
        return this;
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myData.getAll();
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myData.getKeys();
    }

    @Override
    public boolean contains(@NotNull DataKeyBase<?> key) {
        return myData.contains(key);
    }

    @Override
    public Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory) {
        return myData.getOrCompute(key, factory);
    }

    @NotNull
    @Override
    public MdParserOptions toMutable() {
        MdParserOptions copy = new MdParserOptions(myParserPurpose, myHtmlPurpose, myRenderingProfile, myLinkResolver, myExtensionFlags, myOptionsFlags);
        copy.myData.setAll(myData);
        copy.myExtensions.putAll(myExtensions);
        return copy;
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return new DataSet(getOptions());
    }
}
