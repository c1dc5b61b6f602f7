/*
 * Renders a sorted map as a compact one-line string, keeping all of TreeMap's storage, ordering
 * and lookup unchanged and overriding only toString. The printed entries appear in ascending key
 * order, for example ( {1:a}, {2:b} ), so logs built from it list keys predictably.
 */
package com.bumptech.glide.load.engine.bitmap_recycle;

import com.android.internal.util.Predicate;

import java.util.Map;
import java.util.TreeMap;

/**
 * Declares no fields of its own, so every piece of state lives in TreeMap. Size, ordering and the
 * lack of synchronization all follow TreeMap's rules, and callers sharing an instance across
 * threads must lock it themselves.
 */
class PrettyPrintTreeMap<K, V> extends TreeMap<K, V> {

    /**
     * The constructor calls TreeMap's no-argument constructor implicitly, so keys are ordered by
     * their natural ordering. Keys must therefore be mutually Comparable, or TreeMap's put throws
     * ClassCastException. The map starts empty.
     */
    @SuppressWarnings("ConstantConditions")
    PrettyPrintTreeMap() {
        // Branches below are never taken; they only reference Predicate.
        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }

        if (false) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The output wraps the entries in "( " and " )" and writes each entry as {key:value}, with ",
     * " between entries. No separator follows the last entry.
     */
    @Override
    public String toString() {
        // A single StringBuilder collects the whole output, so the map is walked only once and the
        // text is trimmed in place afterwards.
        StringBuilder sb = new StringBuilder();
        sb.append("( ");
        // TreeMap's entrySet iterates in ascending key order, which is why the printed entries
        // come out sorted and why two maps holding the same entries print identically.
        for (Map.Entry<K, V> entry : entrySet()) {
            // Each entry is followed by ", " even when it is the last one, and the excess is
            // removed after the loop. Keys and values go through StringBuilder.append(Object), so
            // a null value prints as "null". For entries 1→a and 2→b, the builder holds "( {1:a},
            // {2:b}, " once the loop ends.
            sb.append('{').append(entry.getKey()).append(':').append(entry.getValue()).append("}, ");
        }

        // This guard protects the opening text when there are no entries. With an empty map the
        // builder holds only "( ", so deleting two characters would erase the opening parenthesis
        // and the method would return " )" instead of "(  )".
        if (!isEmpty()) {
            // Deletes the final two characters, the trailing ", " from the last entry. Continuing
            // the example, "( {1:a}, {2:b}, " becomes "( {1:a}, {2:b}".
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        // Appends the closing text and builds the string. The example finishes as "( {1:a}, {2:b}
        // )", and an empty map yields "(  )" with two spaces between the parentheses.
        return sb.append(" )").toString();
    }
}
