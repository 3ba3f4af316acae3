// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's icons, as blank placeholders that know their names.
 */
public class MdIcons {
    private static final class Placeholder implements Icon {
        @NotNull private final String myName;

        Placeholder(@NotNull String name) {
            myName = name;
        }

        /**
         * Paints nothing, so each of these icons shows as a blank 16 by 16 square, unlike the base
         * plug-in's icons, which draw their images.
         */
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        @Override
        public int getIconWidth() {
            return 16;
        }

        @Override
        public int getIconHeight() {
            return 16;
        }

        @Override
        public String toString() {
            return myName;
        }
    }

    public static class Element {
        public static final Icon LIST_ITEM = new Placeholder("Element.LIST_ITEM");
    }

    public static class Structure {
        public static final Icon COMPLETE_TASK_LIST_ITEM = new Placeholder("Structure.COMPLETE_TASK_LIST_ITEM");
        public static final Icon EMPTY_TASK_LIST_ITEM = new Placeholder("Structure.EMPTY_TASK_LIST_ITEM");
        public static final Icon INCOMPLETE_LOW_TASK_LIST_ITEM = new Placeholder("Structure.INCOMPLETE_LOW_TASK_LIST_ITEM");
        public static final Icon INCOMPLETE_HIGH_TASK_LIST_ITEM = new Placeholder("Structure.INCOMPLETE_HIGH_TASK_LIST_ITEM");
        public static final Icon INCOMPLETE_TASK_LIST_ITEM = new Placeholder("Structure.INCOMPLETE_TASK_LIST_ITEM");
    }

    public static class IntentionActions {
        public static final Icon RefAnchorExplorer = new Placeholder("IntentionActions.RefAnchorExplorer");
    }
}
