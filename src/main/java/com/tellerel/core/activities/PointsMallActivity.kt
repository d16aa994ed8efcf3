package com.tellerel.core.activities

/**
 * @Description: 积分商城
 */
class PointsMallActivity : BaseActivity()
