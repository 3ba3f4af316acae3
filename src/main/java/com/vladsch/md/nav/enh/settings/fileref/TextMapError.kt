package com.vladsch.md.nav.enh.settings.fileref

/**
 * Why the entry at index of a group's text map, or of its file reference map, is not valid.
 */
data class TextMapError(val message: String, val index: Int, val isFileRefMap: Boolean)
