/*
 * Binds a message-summary row whose front and back layers slide sideways together under a
 * horizontal drag. onBindData fills the icon, the texts and the unread badge, then sends every
 * touch on the row to a GestureDetector. The isOnclick flag is the shared state. A left drag
 * clears it, while a right drag, the cancel button or a rebind sets it again, and taps reach
 * onListener only while it is set.
 */
package com.valretro.xiaochong.cyb.message.listitem

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.library_base.hiitem.HiItemData
import com.valretro.library_base.hiitem.HiViewHolder
import com.valretro.library_base.utils.HiRes
import com.valretro.library_base.utils.loadUrl
import com.valretro.library_base.views.RoundImageView
import com.valretro.xiaochong.cyb.R
import com.valretro.xiaochong.cyb.message.bean.MessageData

class MessageOneItems(val context: Context, val data: MessageData, val onListener:(MessageData)->Unit ,
                      val onDelListener:(MessageData)->Unit) :HiItemData<String, HiViewHolder>() {
    /**
     * True while the row is at rest and taps are reported.
     */
    var isOnclick = true


    @SuppressLint("ClickableViewAccessibility")
    override fun onBindData(holder: HiViewHolder, position: Int) {
        // Rebinding always starts closed, even if this holder was left slid open.
        isOnclick = true
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item).translationX = 0f
        holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).translationX = 0f
        // Type 1 uses the remote menu image and name; any other value uses the bundled logo and
        // the type name.
        when(data.templateType){
            1->{
                holder.itemView.findViewById<RoundImageView>(R.id.img_app).loadUrl(data.menuImage)
                holder.itemView.findViewById<TextView>(R.id.txt_appName).text = data.menuName
            }
            else->{
                holder.itemView.findViewById<RoundImageView>(R.id.img_app).setImageDrawable(HiRes.getDrawable(R.drawable.logo_about))
                holder.itemView.findViewById<TextView>(R.id.txt_appName).text = data.templateTypeName
            }
        }
        holder.itemView.findViewById<TextView>(R.id.txt_content).text = data.messageContent
        holder.itemView.findViewById<TextView>(R.id.txt_time).text = data.sendTime

        // Only a positive count shows the badge, e.g. 3 shows "3"; zero or below hides it with
        // GONE so it takes no space.
        if (data.num!!>0){
            holder.itemView.findViewById<TextView>(R.id.txt_message_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.txt_message_num).text = "${data.num}"
        }else{
            holder.itemView.findViewById<TextView>(R.id.txt_message_num).visibility = View.GONE
        }

        // Delete only reports the item; it does not slide the row back.
        holder.itemView.findViewById<TextView>(R.id.txt_delete).setOnClickListener {
            onDelListener(data)
        }
        holder.itemView.findViewById<TextView>(R.id.txt_cancel).setOnClickListener {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_item).animate().translationX(0f).setDuration(350).start()
            holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).animate().translationX(0f).setDuration(350).start()
            isOnclick = true
        }

        // Built anew on each bind, so the callbacks act on this holder and the data it currently
        // shows.
        val detector = GestureDetector(context,object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (isOnclick) {
                    onListener(data)
                }
                return true
            }
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                if (e1 == null) return false
                holder.itemView.findViewById<LinearLayout>(R.id.ll_item).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).setLayerType(View.LAYER_TYPE_HARDWARE, null)
                // e1 is the down event, so this measures total drag from the touch start: down at
                // x=300 and now at x=290 gives 10 > 2, which moves both layers left by the back
                // layer's width (a 180 px wide back layer gives -180).
                if (e1.x - e2.x > 2) {
                    //删除
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_item).animate().translationX(-holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).width.toFloat()).setDuration(350).start()
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).animate().translationX(-holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).width.toFloat()).setDuration(350).start()
                    isOnclick = false
                } else if (e2.x - e1.x > 2) {
                    //复位
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_item).animate().translationX(0f).setDuration(350).start()
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_backLayout).animate().translationX(0f).setDuration(350).start()
                    isOnclick = true
                } else {
                    // Drags within 2 px sideways, such as mostly vertical ones, are left
                    // unhandled.
                    return false
                }
                return true
            }
        })

        // Returning true consumes every event, so the detector sees the whole sequence from the
        // down event onward, and the view's own touch handling never runs.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_message).setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
            true
        }
    }

    override fun getItemLayoutRes(): Int = R.layout.items_messageone
}
