package com.tellerel.core.activities

/**
 * @Description: 用户资料
 */
class UserDataActivity : BaseActivity()
