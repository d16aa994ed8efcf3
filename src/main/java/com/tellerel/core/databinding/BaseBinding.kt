/*
 * Gives hand-written bindings ViewDataBinding's deferred rebinding. Setters call invalidateAll,
 * which marks the binding dirty and requests a rebind, and executeBindings clears the flag and
 * then runs the subclass's bind.
 */
package com.tellerel.core.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * @Description: 手写绑定类的基类（代替数据绑定编译器生成的代码）：变量改变后请求重新绑定，
 * 由 ViewDataBinding 在下一帧调用 executeBindings
 */
abstract class BaseBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {

    /**
     * Starts true, so a new binding reports pending work until its first executeBindings.
     */
    private var dirty = true

    init {
        setRootTag(root)
    }

    /** 把变量写到视图上 */
    protected abstract fun bind()

    override fun executeBindings() {
        dirty = false
        bind()
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    /**
     * Returns false for every id, so values reach subclasses only through their own setters.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
}
