package com.vladsch.md.nav.enh.intentions.reference

import com.vladsch.md.nav.enh.psi.MdEnhPsiImplUtil
import com.vladsch.md.nav.psi.element.MdExplicitLink
import com.vladsch.md.nav.psi.element.MdFile
import com.vladsch.md.nav.psi.element.MdLinkElement
import com.vladsch.md.nav.psi.element.MdReferenceImpl

class ChangeLinkToReferenceIntention {
    companion object {
        class FileReferenceInfo(
            @JvmField val validReferences: ArrayList<MdLinkElement<*>>,
            @JvmField val referenceId: String,
            @JvmField val linkText: String,
            @JvmField val existingReferenceNames: HashSet<String>
        )

        /**
         * The explicit links of the file to the url, which can become reference links, the reference
         * ids already defined, and a free id made from the link text: the text itself, or the text
         * with the first number that makes it unused.
         */
        fun getFileReferenceInfo(file: MdFile?, linkText: String, url: String): FileReferenceInfo? {
            if (file == null) return null

            val existingReferenceNames = HashSet<String>()
            for (reference in file.references) {
                existingReferenceNames.add(MdReferenceImpl.normalized(reference.referenceId))
            }

            val validReferences = ArrayList<MdLinkElement<*>>()
            for (link in MdEnhPsiImplUtil.listChildrenOfAnyType<MdExplicitLink>(file, false, false, false, MdExplicitLink::class.java)) {
                if (link.linkRef.filePathWithAnchor == url) validReferences.add(link)
            }

            val baseId = linkText.trim().ifEmpty { "ref" }
            var referenceId = baseId
            var index = 0
            while (existingReferenceNames.contains(MdReferenceImpl.normalized(referenceId))) {
                referenceId = "$baseId ${++index}"
            }
            return FileReferenceInfo(validReferences, referenceId, linkText, existingReferenceNames)
        }
    }
}
