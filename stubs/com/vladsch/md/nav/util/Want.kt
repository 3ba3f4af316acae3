// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util

/**
 * Which forms of a link's path are wanted, for local files, remote files and links, packed in one
 * int: each option replaces the earlier one of its kind.
 */
object Want {
    open class Options(val flags: Int, val mask: Int) {
        class Locals(value: Int) : Options(value, 0x00f)
        class Remotes(value: Int) : Options(value shl 4, 0x0f0)
        class Links(value: Int) : Options(value shl 8, 0xf00)
    }

    operator fun invoke(vararg options: Options): Int {
        return options.fold(0) { wanted, option -> (wanted and option.mask.inv()) or option.flags }
    }

}

class Local {
    companion object {
        @JvmStatic val NONE = Want.Options.Locals(0)
        @JvmStatic val REF = Want.Options.Locals(1)
        @JvmStatic val REL = Want.Options.Locals(2)
        @JvmStatic val ABS = Want.Options.Locals(3)
        @JvmStatic val URI = Want.Options.Locals(4)
        @JvmStatic val URL = Want.Options.Locals(5)
        @JvmStatic val RAW = Want.Options.Locals(6)
    }
}

class Remote {
    companion object {
        @JvmStatic val NONE = Want.Options.Remotes(0)
        @JvmStatic val REF = Want.Options.Remotes(1)
        @JvmStatic val REL = Want.Options.Remotes(2)
        @JvmStatic val ABS = Want.Options.Remotes(3)
        @JvmStatic val URI = Want.Options.Remotes(4)
        @JvmStatic val URL = Want.Options.Remotes(5)
        @JvmStatic val RAW = Want.Options.Remotes(6)
    }
}

class Links {
    companion object {
        @JvmStatic val NONE = Want.Options.Links(0)
        @JvmStatic val REL = Want.Options.Links(1)
        @JvmStatic val ABS = Want.Options.Links(2)
        @JvmStatic val URL = Want.Options.Links(3)
    }
}
