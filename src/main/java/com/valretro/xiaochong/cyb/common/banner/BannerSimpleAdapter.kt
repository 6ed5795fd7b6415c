/*
 * Supplies banner pages from ImageBean items: each page inflates the com_img_banner layout and
 * shows the item's image in its single image view.
 */
package com.valretro.xiaochong.cyb.common.banner

import android.widget.ImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.home.bean.ImageBean
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerSimpleAdapter : BaseBannerAdapter<ImageBean>() {
    override fun bindData(holder: BaseViewHolder<ImageBean>, data: ImageBean?, position: Int, pageSize: Int) {
        // The item's imageRes is passed to setImageResource as the drawable resource id for the
        // banner image.
        holder.setImageResource(R.id.image_view_banner_item, data!!.imageRes)
        // Banner clicks are currently ignored
        holder.findViewById<ImageView>(R.id.image_view_banner_item).setOnClickListener {
        }
    }

    override fun getLayoutId(viewType: Int) = R.layout.com_img_banner
}
