/*
 * Sorts strings in place with a bubble sort by String.compareTo: an array in ascending order and a
 * list in descending order.
 */
package com.zalvoto.f_tvt_base.utils;

import java.util.List;

/**
 * Describe:字符串排序工具
 */
public class StringSortUtils {
    /**
     * 升序
     */
    public static void sortArrayAscending(String[] oldArr) {
        // After pass i, the largest i+1 strings sit at the end, so each pass stops earlier.
        // Example: ["b","a","c"] becomes ["a","b","c"] in the first pass. Equal strings are never
        // swapped, so their order is kept. A null element throws a NullPointerException.
        for (int i = 0; i < oldArr.length; i++) {
            for (int j = 0; j < oldArr.length - 1 - i; j++) {
                // 数组的第j+1个值小于第j个值，将较大数向后移动
                // 否则不进行交换，即保持原来的位置
                if (oldArr[j].compareTo(oldArr[j + 1]) > 0) {
                    swapArrayElements(oldArr, j, j + 1); // 交换两数的位置
                }
            }
        }
    }

    /**
     * 降序
     */
    public static void sortListDescending(List<String> oldArr) {
        // The same bubble sort with the comparison reversed, so smaller strings sink to the end.
        // The list must support set, because a read-only list throws on the first swap.
        for (int i = 0; i < oldArr.size(); i++) {
            for (int j = 0; j < oldArr.size() - 1 - i; j++) {
                // 列表的第j个值小于第j+1个值，将较小数向后移动
                // 否则不进行交换，即保持原来的位置
                if (oldArr.get(j).compareTo(oldArr.get(j + 1)) < 0) {
                    swapListElements(oldArr, j, j + 1); // 交换两数的位置
                }
            }
        }
    }

    private static void swapListElements(List<String> oldArr, int x, int y) {
        String temp = oldArr.get(x);
        oldArr.set(x, oldArr.get(y));
        oldArr.set(y, temp);
    }

    private static void swapArrayElements(String[] oldArr, int x, int y) {
        String temp = oldArr[x];
        oldArr[x] = oldArr[y];
        oldArr[y] = temp;
    }
}
