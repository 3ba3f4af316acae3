// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.gfm.tasklist;

import com.vladsch.flexmark.util.data.DataKey;

import java.util.HashMap;
import java.util.Map;

/**
 * The formatter options of task list items: with FORMAT_PRIORITIZED_TASK_ITEMS the open task items
 * of a list come first, highest priority first.
 */
public class TaskListExtension {
    public static final DataKey<Boolean> FORMAT_PRIORITIZED_TASK_ITEMS = new DataKey<>("FORMAT_PRIORITIZED_TASK_ITEMS", false);
    public static final DataKey<Integer> FORMAT_ORDERED_TASK_ITEM_PRIORITY = new DataKey<>("FORMAT_ORDERED_TASK_ITEM_PRIORITY", 0);
    public static final DataKey<Integer> FORMAT_DEFAULT_TASK_ITEM_PRIORITY = new DataKey<>("FORMAT_DEFAULT_TASK_ITEM_PRIORITY", 0);
    public static final DataKey<Map<Character, Integer>> FORMAT_TASK_ITEM_PRIORITIES = new DataKey<Map<Character, Integer>>("FORMAT_TASK_ITEM_PRIORITIES", () -> new HashMap<>());
}
