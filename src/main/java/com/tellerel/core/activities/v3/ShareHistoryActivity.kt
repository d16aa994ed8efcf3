package com.tellerel.core.activities.v3

import com.tellerel.core.activities.BaseActivity

/**
 * @Description: 邀请记录（此页的功能不在本仓库中）
 */
class ShareHistoryActivity : BaseActivity()
