/*
 * Names of the ACRA report fields that ApReportSender.send copies, with their stored value types,
 * into each upload whenever the report contains them.
 */
package com.sellerio.apmobilesdk.reporting

import org.acra.ReportField.*

object ReportKeys {
    val reportFieldNames = listOf(
        REPORT_ID.name,
        APP_VERSION_CODE.name,
        APP_VERSION_NAME.name,
        PACKAGE_NAME.name,
        FILE_PATH.name,
        PHONE_MODEL.name,
        ANDROID_VERSION.name,
        BRAND.name,
        PRODUCT.name,
        TOTAL_MEM_SIZE.name,
        AVAILABLE_MEM_SIZE.name,
        USER_APP_START_DATE.name,
        USER_CRASH_DATE.name,
        IS_SILENT.name,
        INSTALLATION_ID.name
    )
}
