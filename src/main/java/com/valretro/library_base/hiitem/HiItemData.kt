package com.valretro.library_base.hiitem

/**
 * The same row type as HiDataItem, under the name the item classes extend.
 */
typealias HiItemData<DATA, VH> = HiDataItem<DATA, VH>
