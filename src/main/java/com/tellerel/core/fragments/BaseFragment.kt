package com.tellerel.core.fragments

import androidx.fragment.app.Fragment

/**
 * @Description: Fragment 基类
 */
open class BaseFragment : Fragment()
