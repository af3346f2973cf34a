package com.sellerio.apmobilesdk

import android.os.Bundle

/**
 * The network extras bundle set by the app (ApMobileSdk.setExtraNetworkBundle); every ad request
 * carries it while it is set.
 */
object AdExtras {
    @JvmStatic
    var extraNetworkBundle: Bundle? = null
}
