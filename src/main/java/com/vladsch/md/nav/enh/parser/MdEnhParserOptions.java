/*
 * Wraps MdParserOptions so enhanced extensions can configure parsing and also check licensing.
 * Every data-holder and extension method forwards to the wrapped options, which hold all keys,
 * values and registered extensions; this class adds only the license helpers and the isLicensed
 * snapshot. Mutating methods return the wrapped MdParserOptions rather than this wrapper, so
 * fluent chains continue on the underlying object. Instances are built by
 * MdEnhParserExtension.setFlexmarkOptions.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.data.DataValueFactory;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSetter;
import com.vladsch.flexmark.util.data.NullableDataKey;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.parser.MdParserOptions;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhParserOptions implements MutableDataHolder {
    private final MdParserOptions myOptions;
    /**
     * Snapshot taken once in the constructor. Unlike isLicensed(), which queries the plugin state
     * on each call, it does not change if licensing changes after construction.
     */
    public final boolean isLicensed;

    public MdEnhParserOptions(MdParserOptions options) {
        myOptions = options;
        // Calls the method below, so the field and the method agree at construction time.
        isLicensed = isLicensed();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isLicensed() {
        return MdEnhPlugin.getState_2().isLicensed();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isFeatureLicensed(int levelFeatures) {
        return MdEnhPlugin.getState_2().isFeatureLicensed(levelFeatures);
    }

    @NotNull
    public MdRenderingProfile getRenderingProfile() {
        return myOptions.getRenderingProfile();
    }

    @NotNull
    public ParserPurpose getParserPurpose() {
        return myOptions.getParserPurpose();
    }

    @NotNull
    public HtmlPurpose getHtmlPurpose() {
        return myOptions.getHtmlPurpose();
    }

    @Nullable
    public MdLinkResolver getLinkResolver() {
        return myOptions.getLinkResolver();
    }

    /**
     * Passes all four values through in the same order; only linkResolver may be null.
     */
    public void setExtensionOptions(@NotNull final ParserPurpose purpose, @NotNull final HtmlPurpose htmlPurpose, @NotNull final MdRenderingProfile renderingProfile, @Nullable final MdLinkResolver linkResolver) {
        myOptions.setExtensionOptions(purpose, htmlPurpose, renderingProfile, linkResolver);
    }

    public boolean haveExtensions(final int extensionFeatureMask) {
        return myOptions.haveExtensions(extensionFeatureMask);
    }

    /**
     * Takes a long mask, unlike the int mask of haveExtensions, so option flags above bit 31 must
     * not be narrowed to int before calling.
     */
    public boolean haveOptions(final long optionFeatureMask) {
        return myOptions.haveOptions(optionFeatureMask);
    }

    @NotNull
    public <T extends Extension> MdParserOptions addExtension(final Class<T> extensionClass, final Supplier<T> extensionFactory) {
        return myOptions.addExtension(extensionClass, extensionFactory);
    }

    @NotNull
    public <T extends Extension> MdParserOptions removeExtension(final Class<T> extensionClass) {
        return myOptions.removeExtension(extensionClass);
    }

    public boolean containsExtension(final Class<? extends Extension> extensionClass) {
        return myOptions.containsExtension(extensionClass);
    }

    @NotNull
    public List<Extension> getExtensions() {
        return myOptions.getExtensions();
    }

    @NotNull
    @Override
    public <T> MdParserOptions set(@NotNull final DataKey<T> key, @NotNull final T value) {
        return myOptions.set(key, value);
    }

    @NotNull
    @Override
    public <T> MdParserOptions set(@NotNull final NullableDataKey<T> key, @Nullable final T value) {
        return myOptions.set(key, value);
    }

    @NotNull
    @Override
    public MdParserOptions remove(@NotNull final DataKeyBase<?> key) {
        return myOptions.remove(key);
    }

    @Override
    public boolean contains(@NotNull final DataKeyBase<?> key) {
        return myOptions.contains(key);
    }

    @NotNull
    @Override
    public MdParserOptions setFrom(@NotNull final MutableDataSetter dataSetter) {
        return myOptions.setFrom(dataSetter);
    }

    @NotNull
    @Override
    public MdParserOptions setAll(@NotNull final DataHolder other) {
        return myOptions.setAll(other);
    }

    @NotNull
    @Override
    public MdParserOptions setIn(@NotNull final MutableDataHolder dataHolder) {
        return myOptions.setIn(dataHolder);
    }

    @Override
    public Object getOrCompute(@NotNull final DataKeyBase<?> key, @NotNull final DataValueFactory<?> factory) {
        return myOptions.getOrCompute(key, factory);
    }

    @NotNull
    @Override
    public MdParserOptions toMutable() {
        return myOptions.toMutable();
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return myOptions.toImmutable();
    }

    @NotNull
    @Override
    public MdParserOptions clear() {
        return myOptions.clear();
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myOptions.getAll();
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myOptions.getKeys();
    }

    @NotNull
    public DataHolder getOptions() {
        return myOptions.getOptions();
    }
}
