// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

/**
 * The value that a loop over elements carries from one element to the next.
 */
public final class MdValueLoop<R> {
    private R myValue;

    public MdValueLoop(R value) {
        myValue = value;
    }

    public R getValue() {
        return myValue;
    }

    public void setValue(R value) {
        myValue = value;
    }
}
