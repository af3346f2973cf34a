package com.zaltafen.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Lists {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * A null list gives an empty array.
     */
    public static int[] toArray(List<Integer> list) {
        if (list == null) {
            return new int[0];
        }

        int[] array = new int[list.size()];

        for (int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Each value is narrowed to a byte, so only ids up to 127 survive unchanged. A null array
     * gives an empty list.
     */
    public static List<Byte> toByteList(int[] values) {
        List<Byte> list = new ArrayList<>();

        if (values != null) {
            for (int value : values) {
                // For example, 200 becomes -56 and 256 becomes 0.
                list.add((byte) value);
            }
        }

        return list;
    }

    /**
     * Each value is narrowed to a byte, as in toByteList(int[]). A null list gives an empty list.
     */
    public static List<Byte> toByteList(List<Integer> values) {
        return toByteList(toArray(values));
    }
}
