package com.tellerel.core.activities

/**
 * @Description: 我的优惠券
 */
class MyCouponActivity : BaseActivity()
