/*
 * Shows a game's name in a row whose root view must itself be a TextView; setGame schedules the
 * rebind that writes it.
 */
package com.tellerel.core.databinding

import android.view.View
import android.widget.TextView
import com.elvonex.core.beans.Game

/**
 * @Description: item_gift 的绑定类：礼包的名称
 */
class GiftItemBinding(root: View) : BaseBinding(root) {

    private var game: Game? = null

    fun setGame(game: Game?) {
        this.game = game
        invalidateAll()
    }

    override fun bind() {
        (root as TextView).text = game?.name
    }
}
