/*
 * Web-service constants: protocol, host and path pieces, a full base URL ending in a slash, and
 * script file names with the parameter names for fetching a user and a user's matches.
 */
package ro.obrorel.tipexpert.library;

public class Configuration {
	public static final String WS_PROTOCOL = "http";
	public static final String WS_SERVER = "www.wsserver.example";
	public static final String WS_PATH = "tipexpert/ws/";
	/**
	 * Already joins protocol, host and path, so a script name can be appended directly, as in
	 * SCRIPT_SERVER + SCRIPT_GET_USER.
	 */
	public static final String SCRIPT_SERVER = "http://203.0.113.10/tipexpert/ws/";

	public static final String SCRIPT_GET_USER = "wsGetUser.php";
	public static final String SCRIPT_GET_USER_PARAM_EMAIL = "email";
	public static final String SCRIPT_GET_USER_PARAM_FIRST_NAME = "first_name";
	public static final String SCRIPT_GET_USER_PARAM_LAST_NAME = "last_name";
	public static final String SCRIPT_GET_USER_PARAM_NAME = "name";
	public static final String SCRIPT_GET_USER_PARAM_LOGIN_TYPE = "login_type";
	public static final String SCRIPT_GET_USER_PARAM_USER_ID = "user_id";
	public static final String SCRIPT_GET_USER_PARAM_ICON_URL = "icon_url";
	
	
	public static final String SCRIPT_GET_MATCHES_USER = "wsGetMatches.php";
	public static final String SCRIPT_GET_MATCHES_USER_PARAM_EMAIL = "email";	

}
