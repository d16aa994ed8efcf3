package com.tellerel.core.activities

/**
 * @Description: 关于我们
 */
class AboutActivity : BaseActivity()
