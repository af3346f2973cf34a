package com.sellerio.apmobilesdk.objects

/**
 * One ad unit of a placement and its weight in the weighted pick.
 */
data class AdUnit(val adUnitId: String, val weight: Int)
