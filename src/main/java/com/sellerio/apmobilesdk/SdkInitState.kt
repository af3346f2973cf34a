package com.sellerio.apmobilesdk

/**
 * States of the SDK's initialisation, published through Utils.initStatus.
 */
enum class SdkInitState {
    /**
     * Two end states mark a failed start: a missing config id, or any other error.
     */
    NOT_INITIALISED,
    INITIALISING,
    INITIALISED,
    MISSING_CONFIG_ID_ERROR,
    OTHER_ERROR
}
