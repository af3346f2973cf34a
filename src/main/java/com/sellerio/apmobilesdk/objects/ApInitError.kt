package com.sellerio.apmobilesdk.objects

/**
 * Why initialisation failed or fell back: 1 no config id, 2 old config used, 3 not initialised.
 */
class ApInitError(val code: Int, val message: String)
