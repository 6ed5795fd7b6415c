/*
 * Groups lists by a string key and orders the groups and their members, or sorts with a chain of
 * comparators. Each method groups with groupBy, which keeps keys in the order they first appear.
 * The group order is then set either by an explicit sort on the key or by sorting all the data
 * before grouping.
 */
package com.valretro.library_base.utils

import android.os.Build

object ListDataUtil {
    /**
     * 将数据按照 某个字段分组，然后按照 某个字段排序
     */
    fun <T> groupAndSortData(
        data: List<T>,
        groupSelector: (T) -> String,
        sortSelector: (T) -> String
    ): List<List<T>> {
        // Each group is sorted ascending by sortSelector, then the groups are ordered by key
        // descending. Groups are never empty and all members share a key, so the first element
        // stands for the whole group: keys "b","a","c" give groups c, b, a.
        return data.groupBy(groupSelector).values.map { group ->
            group.sortedBy(sortSelector)
        }.sortedByDescending { it.firstOrNull()?.let(groupSelector) }
    }

    /**
     * 将数据按照 某个字段分组，然后按照 某个字段排序
     */
    fun <T> groupAndSortDataNotDesc(
        data: List<T>,
        groupSelector: (T) -> String,
        sortSelector: (T) -> String
    ): List<List<T>> {
        // Same as above, but the groups are ordered ascending: keys "b","a","c" give a, b, c.
        return data.groupBy(groupSelector).values.map { group ->
            group.sortedBy(sortSelector)
        }.sortedBy { it.firstOrNull()?.let(groupSelector) }
    }


    /**
     * 将数据按照给定的Comparator数组进行排序
     *
     * @param data 要排序的列表
     * @param comparators 用于排序的Comparator数组
     * @return 排序后的列表
     */
    fun <T> sortArray(
        data: List<T>,
        vararg comparators: Comparator<in T>,
    ): List<T> {
        // The fold starts from a comparator that calls every pair equal, so each comparator in
        // turn only breaks ties left by the ones before it. With no comparators the input order is
        // kept, because sortedWith is stable.
        return data.sortedWith(
            comparators.fold(
                Comparator<T> { _, _ -> 0 }, { acc, temp ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        acc.thenComparing(temp)
                    } else {
                        TODO("VERSION.SDK_INT < N")
                    }
                }
            )
        )
    }

    /**
     * 先按 param1Selector 对数据逆序排序，再按 param1 分组，每组内按 param2Selector 升序排序。
     * 最终返回只包含一个元素的三维列表，该元素为按 param1 分组并排序后的数据。
     */
    fun <T> splitArrayInto3DDesc(
        data: List<T>,
        param1Selector: (T) -> String,
        param2Selector: (T) -> String,
    ): List<List<List<T>>> {
        // Sorting before grouping makes groupBy meet the keys in descending order, so the groups
        // come out descending without a second sort.
        val sortedData = data.sortedByDescending { param1Selector(it) }
        val groupedByParam1 = sortedData.groupBy { param1Selector(it) }
        val result = groupedByParam1.values.map { group ->
            group.sortedBy { param2Selector(it) }
        }
        // The outer list always has exactly one element, the list of groups.
        return listOf(result)
    }

    /**
     * 先按 param1Selector 对数据逆序排序并按 param1 分组，每组再按 param2 分组，返回三维列表。
     */
    fun <T> splitArrayInto3DDesc1(
        data: List<T>,
        param1Selector: (T) -> String,
        param2Selector: (T) -> String,
    ): List<List<List<T>>> {
        val sortedData = data.sortedByDescending { param1Selector(it) }
        val groupedByParam1 = sortedData.groupBy { param1Selector(it) }
        // Each param1 group is split again by param2 in first-seen order, and members keep their
        // original relative order because the earlier sort is stable. For example, param2 values
        // x,y,x in one group give [[x,x],[y]].
        return groupedByParam1.values.map<List<T>, List<List<T>>> { group ->
            val groupedByParam = group.groupBy { param2Selector(it) }
            // This identity map turns the map's values into a List.
            groupedByParam.values.map<List<T>, List<T>> {
                it
            }
        }
    }

}
