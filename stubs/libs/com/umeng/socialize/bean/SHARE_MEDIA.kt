// Stand-in for Umeng's platform list (com.umeng.socialize.bean.SHARE_MEDIA, not served).
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
