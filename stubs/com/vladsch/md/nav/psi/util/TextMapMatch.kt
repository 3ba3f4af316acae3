// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util

import com.intellij.openapi.util.TextRange

/**
 * Where a map entry matched in the original text and where its replacement lies in the result.
 */
data class TextMapMatch(val entryIndex: Int, val matchRange: TextRange, val replacedRange: TextRange)
