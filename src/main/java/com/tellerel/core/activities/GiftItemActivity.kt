package com.tellerel.core.activities

/**
 * @Description: 礼包详情
 */
class GiftItemActivity : BaseActivity()
