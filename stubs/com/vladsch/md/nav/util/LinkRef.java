// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.Map;

/**
 * Link addresses; GitBook leaves the characters of this map unencoded in file URLs.
 */
public class LinkRef {
    public static final Map<String, String> gitBookFileUrlExclusionsMap = Map.of("%2F", "/", "%23", "#", "%3F", "?");
}
