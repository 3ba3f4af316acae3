package com.vladsch.md.nav.enh.psi

/**
 * Empty singleton; it declares no members.
 */
object MdEnhElementFactory
