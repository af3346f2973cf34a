package com.zaltafen.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe array helpers. Unlike java.util.Arrays.asList, the lists built here are plain
 * ArrayLists of boxed values, also from primitive arrays.
 */
public class Arrays {

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    @SafeVarargs
    public static <T> List<T> asList(T... values) {
        // asList(null) and asList() both give a new empty list. A long[] has no overload, so it
        // becomes a one-element list holding the array.
        List<T> list = new ArrayList<>();

        if (values != null) {
            Collections.addAll(list, values);
        }

        return list;
    }

    /**
     * This overload is picked for an int[]. Passed to the varargs form, the whole array would
     * become a single element.
     */
    public static List<Integer> asList(int[] values) {
        List<Integer> list = new ArrayList<>();

        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }

        return list;
    }

    public static List<Byte> asList(byte[] values) {
        List<Byte> list = new ArrayList<>();

        if (values != null) {
            for (byte value : values) {
                list.add(value);
            }
        }

        return list;
    }

    /**
     * Values are compared with equals; a null array contains nothing.
     */
    public static <T> boolean contains(T[] array, T value) {
        return indexOf(array, value) >= 0;
    }

    /**
     * -1 when the value is not there or the array is null.
     */
    public static <T> int indexOf(T[] array, T value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // This compares with null checks on both sides, so a null element matches a null
                // value and equals is never called on null.
                if (array[i] == null ? value == null : array[i].equals(value)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
