package com.tellerel.core.activities

/**
 * @Description: 注册（此页的功能不在本仓库中）
 */
class RegisterActivity : BaseActivity()
