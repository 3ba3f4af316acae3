package com.vladsch.md.nav.enh.language.structure

import com.vladsch.md.nav.enh.settings.StructureViewType

class MdEnhStructureViewModel {
    companion object {
        /**
         * The layout of the structure view, shared by all its presentations.
         */
        @JvmStatic
        var structureViewType: StructureViewType = StructureViewType.SIMPLE
    }
}
