package com.tellerel.core.activities

/**
 * @Description: 登录页（本部分只打开它）
 */
class LoginActivity : BaseActivity()
