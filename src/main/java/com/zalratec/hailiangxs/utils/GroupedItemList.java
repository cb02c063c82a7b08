/*
 * Keeps items in numbered groups and lets them be read as one flat list, in the order the groups
 * were first created. Group contents are set through the append, set, add and clear methods. The
 * position lookups walk the groups in that order, subtracting each group's size from the flat
 * position until it falls inside one group. getCount gives the total length of that flat list.
 */
package com.zalratec.hailiangxs.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupedItemList {

    /**
     * Insertion order of keys fixes the flat order, so a key added later always comes after
     * earlier keys, even if its number is smaller.
     */
    LinkedHashMap<Integer, List> groups = new LinkedHashMap<>();

    public GroupedItemList() {
    }

    /**
     * Creates an empty group for the key even when items is null, so the key takes its place in
     * the flat order right away.
     */
    public void appendItems(int key, List items) {
        List group = groups.get(key);
        if (group == null) {
            group = new ArrayList();
            groups.put(key, group);
        }
        if (items != null) {
            group.addAll(items);
        }
    }

    public void setItems(int key, List items) {
        List group = groups.get(key);
        if (group == null) {
            group = new ArrayList();
            groups.put(key, group);
        } else {
            group.clear();
        }
        if (items != null) {
            group.addAll(items);
        }
    }

    public int getCount() {
        int count = 0;
        for (Map.Entry<Integer, List> groupEntry : groups.entrySet()) {
            List group = groupEntry.getValue();
            if (group != null) {
                count += group.size();
            }
        }
        return count;
    }

    public List getGroup(int key) {
        return groups.get(key);
    }

    /**
     * Example with groups of sizes 2 and 3: pos 3 exceeds 1, becomes 1, then fits the second
     * group, giving 1. Empty groups are passed over, because their size subtracts nothing. A
     * position at or beyond getCount gives -1.
     */
    public int getPositionInGroup(int pos) {
        for (Map.Entry<Integer, List> groupEntry : groups.entrySet()) {
            List group = groupEntry.getValue();
            if (group != null) {
                if (pos > group.size() - 1) {
                    pos = pos - group.size();
                } else {
                    return pos;
                }
            }
        }
        return -1;
    }

    public int getGroupSize(int key) {
        List group = getGroup(key);
        return group == null ? 0 : group.size();
    }

    /**
     * Walks the groups the same way as getPositionInGroup but returns the key of the group the
     * position falls in. It returns -1 when the position is at or beyond getCount.
     */
    public int getGroupKey(int pos) {
        for (Map.Entry<Integer, List> groupEntry : groups.entrySet()) {
            List group = groupEntry.getValue();
            if (group != null) {
                if (pos > group.size() - 1) {
                    pos = pos - group.size();
                } else {
                    return groupEntry.getKey();
                }
            }
        }
        return -1;
    }

    public void addItem(int key, Object item) {
        List group = groups.get(key);
        if (group == null) {
            group = new ArrayList();
            groups.put(key, group);
        }
        group.add(item);
    }

    /**
     * Unlike addItem, this leaves the group holding exactly this one item.
     */
    public void setItem(int key, Object item) {
        List group = groups.get(key);
        if (group == null) {
            group = new ArrayList();
            groups.put(key, group);
        }
        group.clear();
        group.add(item);
    }

    public void clearGroup(int key) {
        List group = groups.get(key);
        if (group != null) {
            group.clear();
        }
    }

    /**
     * Keys stay in place, so getGroup then returns empty lists rather than null, and the groups
     * keep their order.
     */
    public void clearAllGroups() {
        for (Map.Entry<Integer, List> groupEntry : groups.entrySet()) {
            List group = groupEntry.getValue();
            if (group != null) {
                group.clear();
            }
        }
    }

    /**
     * Same walk as getPositionInGroup; returns null when index is at or past getCount.
     */
    public Object getItem(int index) {
        for (Map.Entry<Integer, List> groupEntry : groups.entrySet()) {
            List group = groupEntry.getValue();
            if (group != null) {
                if (index > group.size() - 1) {
                    index = index - group.size();
                } else {
                    return group.get(index);
                }
            }
        }

        return null;
    }

    /**
     * Removes the keys too, so getGroup returns null afterwards and new keys set the order again
     * from scratch.
     */
    public void clear() {
        groups.clear();
    }

}
