/*
 * Shared constants; PREFERENCE_NAME is the app folder name followed by "_preference".
 */
package com.evdanix.msj.http;

import com.evdanix.msj.util.AppConfig;

public class ApiConstants {

    public static String skuVipArray = "skuviparray";
    public final static String PREFERENCE_NAME = AppConfig.getAppFolderName() + "_preference";

}
