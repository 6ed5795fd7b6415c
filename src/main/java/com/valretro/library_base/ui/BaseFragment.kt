/*
 * Base class for fragments that mirrors BaseActivity. onCreateView inflates the subclass's layout,
 * and onViewCreated then calls setStatusBar and init in that order, so the views are ready for
 * both. It also wraps the shared loading dialog and uses the same height-based AutoSize settings.
 */
package com.valretro.library_base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.valretro.library_base.utils.LoadingUtil
import me.jessyan.autosize.internal.CustomAdapt

abstract class BaseFragment : Fragment(), CustomAdapt {

    //fragment的一些基础配置，使其跟activity一样，有对应的方法去调用。
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getResourceId(), container, false)
    }

    abstract fun getResourceId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar()
        init()
    }

    /**
     * 开始加载，在 onViewCreated() 中调用
     */
    abstract fun init()

    /**
     * 状态栏颜色设置
     */
    abstract fun setStatusBar()

    override fun onResume() {
        super.onResume()
    }

    /**
     * 判断页面与适配器是否存活
     */
    fun isAlive(): Boolean {
        // Returns false while the fragment is being removed, is detached, or has no activity.
        return !isRemoving &&
                !isDetached &&
                activity != null
    }

    fun showProgressDialog() {
        // requireContext throws if the fragment is not attached, so call this only while isAlive
        // returns true.
        LoadingUtil.show(requireContext())
    }

    fun hideProgressDialog() {
        LoadingUtil.dismiss(requireContext())
    }

    fun forceDismissDialog() {
        LoadingUtil.forceDismiss()
    }

    override fun getSizeInDp(): Float {
        return 705.5f
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

}
