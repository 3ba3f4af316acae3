/*
 * Lists the diagram conversions offered through the Kroki service, each constant pairing a
 * localized display name with an image file extension and a diagram type name, and serves them to
 * combo boxes through one shared adapter whose default is NONE. urlPrefix builds the service path
 * from the type name and extension, and isUml singles out the PlantUML-based types.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.md.nav.enh.MdEnhBundle;
import com.vladsch.plugin.util.ui.ComboBoxAdaptable;
import com.vladsch.plugin.util.ui.ComboBoxAdapter;
import com.vladsch.plugin.util.ui.ComboBoxAdapterImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum KrokiConversionType implements ComboBoxAdaptable<KrokiConversionType> {
    /**
     * NONE carries an empty extension and type name and is the adapter default; its -1 int value
     * sets it apart from every real conversion.
     */
    NONE(-1, MdEnhBundle.message("kroki.conversion.none"), "", ""),

    /**
     * intValue encodes only the output format: each SVG entry uses 2 and each PNG entry 1, so
     * several constants share one int value.
     */
    KROKI_C4PLANTUML_SVG(2, MdEnhBundle.message("kroki.conversion.c4plantuml-svg"), ".svg", "c4plantuml"),
    KROKI_C4PLANTUML_PNG(1, MdEnhBundle.message("kroki.conversion.c4plantuml-png"), ".png", "c4plantuml"),
    KROKI_DITAA_SVG(2, MdEnhBundle.message("kroki.conversion.ditaa-svg"), ".svg", "ditaa"),
    KROKI_DITAA_PNG(1, MdEnhBundle.message("kroki.conversion.ditaa-png"), ".png", "ditaa"),
    KROKI_ERD_SVG(2, MdEnhBundle.message("kroki.conversion.erd-svg"), ".svg", "erd"),
    KROKI_ERD_PNG(1, MdEnhBundle.message("kroki.conversion.erd-png"), ".png", "erd"),
    KROKI_GRAPHVIZ_SVG(2, MdEnhBundle.message("kroki.conversion.graphviz-svg"), ".svg", "graphviz"),
    KROKI_GRAPHVIZ_PNG(1, MdEnhBundle.message("kroki.conversion.graphviz-png"), ".png", "graphviz"),
    /**
     * Mermaid, nomnoml, svgbob and wavedrom are offered as SVG only.
     */
    KROKI_MERMAID_SVG(2, MdEnhBundle.message("kroki.conversion.mermaid-svg"), ".svg", "mermaid"),
    KROKI_NOMNOML_SVG(2, MdEnhBundle.message("kroki.conversion.nomnoml-svg"), ".svg", "nomnoml"),
    KROKI_PLANTUML_SVG(2, MdEnhBundle.message("kroki.conversion.plantuml-svg"), ".svg", "plantuml"),
    KROKI_PLANTUML_PNG(1, MdEnhBundle.message("kroki.conversion.plantuml-png"), ".png", "plantuml"),
    KROKI_SVGBOB_SVG(2, MdEnhBundle.message("kroki.conversion.svgbob-svg"), ".svg", "svgbob"),
    KROKI_UMLET_SVG(2, MdEnhBundle.message("kroki.conversion.umlet-svg"), ".svg", "umlet"),
    KROKI_UMLET_PNG(1, MdEnhBundle.message("kroki.conversion.umlet-png"), ".png", "umlet"),
    KROKI_VEGA_SVG(2, MdEnhBundle.message("kroki.conversion.vega-svg"), ".svg", "vega"),
    KROKI_VEGA_PNG(1, MdEnhBundle.message("kroki.conversion.vega-png"), ".png", "vega"),
    KROKI_VEGALITE_SVG(2, MdEnhBundle.message("kroki.conversion.vegalite-svg"), ".svg", "vegalite"),
    KROKI_VEGALITE_PNG(1, MdEnhBundle.message("kroki.conversion.vegalite-png"), ".png", "vegalite"),
    KROKI_WAVEDROM_SVG(2, MdEnhBundle.message("kroki.conversion.wavedrom-svg"), ".svg", "wavedrom"),
    ;

    public static ComboBoxAdaptable.Static<KrokiConversionType> ADAPTER = new ComboBoxAdaptable.Static<>(new ComboBoxAdapterImpl<>(NONE));

    @NotNull
    public final String displayName;
    @NotNull
    public final String extension;
    @NotNull
    public final String info;
    public final int intValue;

    KrokiConversionType(final int intValue, @NotNull final String displayName, @NotNull final String extension, @NotNull final String info) {
        this.intValue = intValue;
        this.displayName = displayName;
        this.extension = extension;
        this.info = info;
    }

    @Nullable
    public String urlPrefix() {
        // substring(1) drops the extension's leading dot, so KROKI_PLANTUML_SVG yields the service
        // base followed by plantuml/svg/; NONE is tested first because its empty extension would
        // make substring(1) throw, and it gets null instead.
        return this != NONE ? "https://kroki.io/" + this.info + "/" + this.extension.substring(1) + "/" : null;
    }

    public boolean isEmbedded() {
        return false;
    }

    public boolean isUml() {
        // Both the PlantUML and C4-PlantUML types, in either format, count as UML; every other
        // constant, NONE included, does not.
        return this == KROKI_C4PLANTUML_PNG || this == KROKI_C4PLANTUML_SVG || this == KROKI_PLANTUML_PNG || this == KROKI_PLANTUML_SVG;
    }

    @NotNull
    public ComboBoxAdapter<KrokiConversionType> getAdapter() {
        return ADAPTER;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @NotNull
    @Override
    public KrokiConversionType[] getValues() {
        return values();
    }
}
