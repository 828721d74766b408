/*
 * Holds compile-time constants shared across the SDK: a log tag and version label, numeric SDK
 * type codes, live and development server base URLs, a user agent, and storage paths. PgpLink uses
 * the tag for every debug log it writes. It uses the version label in its development-mode toast,
 * and SDK_TYPE_FULL_TAIWAN to choose suffixed drawable names.
 */
package com.gardetor;

public class ProjectConfig
{
	public final static String SDK_PGMP_TAG                                          = "PGMP2SDK";
	public final static String SDK_PGMP_VERSION                                      = "pgmp2sdk_4.1.3-lib";

	/**
	 * Type codes are compared against InitGameVO.getSdkType(); in PgpLink only
	 * SDK_TYPE_FULL_TAIWAN is checked, and it appends "_21" to drawable names.
	 */
	public final static int SDK_TYPE_FULL_VERSION                               = 1;
	public final static int SDK_TYPE_GLOBAL_VERSION                             = 2;
	public final static int SDK_TYPE_ForKakao_VERSION                           = 4;
	public final static int SDK_TYPE_SIMPLE_VERSION                             = 16;
	public final static int SDK_TYPE_FULL_TAIWAN                                = 21;

	public final static String SDK_PGMP_COMPANY_NAME                                 = "ExampleSoft";
	public final static String SDK_PGMP_contextPath                                  = "/pgp4";

	public final static String SDK_PGMP_realApiLBUrl                                 = "http://lb.gamesvc.example:9090";
	public final static String SDK_PGMP_devApiLBUrl                                  = "http://alpha.gamesvc.example:8999";

	public final static String SDK_PGMP_AES_KEY_AppData                              = "AES_KEY_16_BYTES";

	public final static String SDK_PGMP_USER_AGENT                                   = "PGP";

	public final static String ExternalStorageUtilsSaveDirPath                       = "/com.gardetor/psmpsdk";

	/**
	 * Live hosts listed alongside the single load-balancer URL above; entries mix host names and
	 * raw IPv4 addresses, all on port 9090 like that URL.
	 */
	public final static String[] SDK_PGMP_realApiRandomUrlList                   = new String[]{
		"http://lb1.gamesvc.example:9090", "http://lb2.gamesvc.example:9090",
			"http://203.0.113.10:9090",
			"http://203.0.113.22:9090",
	};

	/**
	 * Development counterpart of the list above, all on port 8999 like the development
	 * load-balancer URL.
	 */
	public final static String[] SDK_PGMP_devApiHttpUrlList                      = new String[]{"http://alpha.gamesvc.example:8999", "http://203.0.113.11:8999"
	};
}
