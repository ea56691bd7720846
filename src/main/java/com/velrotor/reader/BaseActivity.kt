package com.velrotor.reader

import com.velrotor.reader.base.BaseKtActivity

/**
 * The activity type that the app's tasks and helpers take; injected as a BaseKtActivity.
 */
abstract class BaseActivity : BaseKtActivity()
