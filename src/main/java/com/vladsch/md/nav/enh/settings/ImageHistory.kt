package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.enh.actions.handlers.ScalingInterpolationType

/**
 * The choices last made in the image paste dialog. Colours are ARGB, the scale is in percent and
 * each highlight is kept as "left,top,right,bottom,argb,width".
 */
class ImageHistory : LinkHistory() {
    var hideInapplicableOperations = false
    var saveAsDefaultOnOK = false
    var transparent = false
    var checkeredTransparentBackground = false
    var roundCorners = false
    var bordered = false
    var showPreview = true
    var scaled = false
    var rotated = false
    var cropped = false
    var showHighlightCoordinates = false
    var showHighlights = true
    var mouseSelectionAddsHighlight = false
    var transparentColor = 0xFFFFFFFF.toInt()
    var transparentTolerance = 0
    var cornerRadius = 0
    var borderColor = 0xFF000000.toInt()
    var borderWidth = 1
    var scale = 100
    var rotateBy = 0
    var trimTop = 0
    var trimBottom = 0
    var trimLeft = 0
    var trimRight = 0
    var directory = ""
    var filename = "image"
    var scalingInterpolationType = ScalingInterpolationType.BICUBIC
    var directories = ArrayList<String>()
    var highlights = ArrayList<String>()
}
