package com.tellerel.core.activities

/**
 * @Description: 消息
 */
class NoticeActivity : BaseActivity()
