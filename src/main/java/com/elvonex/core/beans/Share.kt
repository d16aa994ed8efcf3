/*
 * Invite data mapped by ShareRepository.fetchShare from the share/info response.
 */
package com.elvonex.core.beans

/**
 * @Description: 邀请信息：邀请码、邀请链接、活动规则
 */
class Share {
    var invite_code: String = ""
    var link: String = ""
    var note: String = ""
}
