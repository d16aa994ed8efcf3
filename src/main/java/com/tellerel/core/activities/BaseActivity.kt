package com.tellerel.core.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * @Description: 页面基类
 */
open class BaseActivity : AppCompatActivity()
