// Stand-in for Umeng's share board settings (com.umeng.socialize.shareboard.ShareBoardConfig, not served).
package com.umeng.socialize.shareboard

/** Settings of the board; the stand-in's board is a plain list, so it has no icon shapes, cancel button or indicator. */
class ShareBoardConfig {
    internal var title: String? = null
    internal var background: Int? = null

    fun setTitleText(text: String) { title = text }
    fun setShareboardBackgroundColor(color: Int) { background = color }
    fun setMenuItemBackgroundShape(shape: Int) {}
    fun setCancelButtonBackground(color: Int) {}
    fun setIndicatorVisibility(visible: Boolean) {}

    companion object {
        const val BG_SHAPE_CIRCULAR = 1
    }
}
