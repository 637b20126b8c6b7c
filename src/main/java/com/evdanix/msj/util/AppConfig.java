/*
 * Fixed app settings: folder name, database name and version, and a check that flags only error
 * codes 563 and 664.
 */
package com.evdanix.msj.util;

public class AppConfig {

	public static String getAppFolderName() {
		return "msj";
	}

	public static String getDbName() {
		return "msj-db";
	}

	public static int getDbVersion() {
		return 27;
	}

	public static boolean isSpecialCode(int errcode) {
		switch (errcode) {
		case 563:
		case 664:
			return true;
		}
		return false;
	}

}
