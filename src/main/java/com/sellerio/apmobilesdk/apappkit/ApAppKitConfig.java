/*
 * Holds mutable static settings shared by callers: a log tag, a retry count of 3, a cache window
 * and a log endpoint.
 */
package com.sellerio.apmobilesdk.apappkit;

public abstract class ApAppKitConfig {
  public static String logTag = "ApAppKitImp";
  public static int maxRetries = 3;
  /**
   * 3600 × 1000 = 3,600,000 ms, one hour.
   */
  public static long cacheDurationMillis = 3600 * 1000;
  public static String endpointUrl =
      "https://http-intake.logs.datadoghq.com/api/v2/logs?dd-api-key=YOUR_DATADOG_CLIENT_TOKEN&ddsource=android&service=ApMobileSdk";
}
