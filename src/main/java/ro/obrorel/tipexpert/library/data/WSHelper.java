/*
 * Wraps every call the app makes to its match-prediction web scripts. Each public request method
 * builds an HTTP GET URL from the server host, a competition-specific path and percent-encoded
 * query parameters. It runs that URL on one shared pooled HttpClient and turns the body into model
 * objects or an int status. The paths live in static fields that init rewrites with the
 * competition prefix once Guice supplies a Context, so requests made before init reach the
 * unprefixed folder. Network and parse failures are caught inside each method and become null, -1
 * or a user id of -1, except that a JSON error midway through a match list keeps the tips already
 * read. getTips(int, String) also stores the feed version that getVersion returns, and
 * getUserStats places per-stage points against the leaderboard list held by the injected
 * DataManager.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ro.obrorel.tipexpert.library.R;

@Singleton
public class WSHelper {


	/**
	 * Log tag built from the simple class name; several methods log under their own literal tags
	 * instead.
	 */
	private static final String TAG = WSHelper.class.getSimpleName();

	// Config

	private static final int DELAY = 0;

	/**
	 * Scheme for every URL built with Uri.Builder; WS_GET_TEAM_IMAGE_URL spells its scheme into
	 * the string itself and does not read this field.
	 */
	private static final String WS_PROTOCOL = "http";
	/**
	 * The host is read once, when the class initialises, from the ws.server system property, with
	 * the built-in default as fallback; setting the property after that has no effect on this
	 * final field.
	 */
	private static final String WS_SERVER = System.getProperty("ws.server", "ws.scoregame.example");
	/**
	 * Default folder used before init runs; init replaces it with the competition string followed
	 * by this same suffix.
	 */
	private static String WS_FOLDER_NAME = "secure/";
	/**
	 * These script paths are concatenated at class load with the default folder; init rebuilds the
	 * non-final ones, so until it runs they point at the unprefixed folder.
	 */
	private static String WS_GET_USER_URL = WS_FOLDER_NAME + "wsGetUser.php";
	private static String WS_GET_TIPS_URL = WS_FOLDER_NAME + "wsGetMatches.php";
	private static String WS_GET_LEAGUE_URL = WS_FOLDER_NAME + "wsGetLeaderboard.php";
	private static String WS_GET_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
			+ "wsGetUserLeagues.php";
	private static String WS_CREATE_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
			+ "wsCreatePrivateLeague.php";
	private static String WS_JOIN_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
			+ "wsJoinPrivateLeague.php";
	private static String WS_GET_MATCH_STATS_URL = WS_FOLDER_NAME
			+ "wsGetGameStats.php";
	/**
	 * Public and mutable, so other classes can read it; init rewrites it along with the private
	 * paths.
	 */
	public static String WS_SET_MATCH_PROGNOSTIC_URL = WS_FOLDER_NAME
			+ "wsSetMatchPrognostic.php";
	/**
	 * Declared final, so init cannot reassign it: both chat paths keep the unprefixed folder even
	 * after the competition prefix is applied to the others.
	 */
	public static final String WS_GET_CHAT_NEW_MESSAGES_URL = WS_FOLDER_NAME
			+ "wsGetChatNewerMessages.php";
	public static final String WS_ADD_GAME_CHAT_NEW_MESSAGE_URL = WS_FOLDER_NAME
			+ "wsAddChatMessageGame.php";
	
	private static String WS_GET_USER_STATS_URL = WS_FOLDER_NAME
			+ "wsGetUserStats.php";
	
	private static String WS_GET_USER_RESULTS_URL = WS_FOLDER_NAME + "wsGetMatchesFromPast.php";

	private static String WS_SIGN_OUT_USER_URL = WS_FOLDER_NAME	+ "wsSignOut.php";
	/**
	 * Public like the prediction path, and also rewritten by init.
	 */
	public static String WS_SET_USER_SETTINGS_URL = WS_FOLDER_NAME + "wsSetUserNotifications.php";
	
	/**
	 * Full base including scheme and host, unlike the other paths, which are only path parts
	 * handed to Uri.Builder; getTeamImage appends the team id and .png to it.
	 */
	public static String WS_GET_TEAM_IMAGE_URL = "http://" + WS_SERVER
			+ "/images/flags/";
	/**
	 * Relative path of the file fetched by getData; init prefixes it with the competition string.
	 */
	public static String WS_GET_DATA_URL = "data.json";

	/**
	 * Feed version last read by getTips(int, String); it stays 1 until that call reads a version,
	 * and getVersion returns it.
	 */
	private int version = 1;
	/**
	 * Created once in the constructor and reused by every request method.
	 */
	private HttpClient httpClient;

	/**
	 * Field-injected by Guice; both getTips variants parse the game_date strings with it.
	 */
	@Inject
	private DateUtil dateUtil;

	/**
	 * Supplies the leaderboard list that getUserStats uses to size and fill its per-stage points
	 * array.
	 */
	@Inject
	private DataManager dataManager;

	/**
	 * Guice calls this no-argument constructor before it injects the fields, so dateUtil and
	 * dataManager are still null here and nothing in the constructor may use them.
	 */
	public WSHelper() {
		// Screens call the shared helper from several threads at once.
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
	}
	
	@Inject
	public void init(Context context) {
		// The competition string is joined to 'secure/' with no separator, so a value of 'abc/'
		// gives 'abc/secure/' and then 'abc/secure/wsGetUser.php'.
		WS_FOLDER_NAME = context.getString(R.string.competition) + "secure/";
		WS_GET_USER_URL = WS_FOLDER_NAME + "wsGetUser.php";
		WS_GET_TIPS_URL = WS_FOLDER_NAME + "wsGetMatches.php";
		WS_GET_LEAGUE_URL = WS_FOLDER_NAME + "wsGetLeaderboard.php";
		WS_GET_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
				+ "wsGetUserLeagues.php";
		WS_CREATE_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
				+ "wsCreatePrivateLeague.php";
		WS_JOIN_PRIVATE_LEAGUES_URL = WS_FOLDER_NAME
				+ "wsJoinPrivateLeague.php";
		WS_GET_MATCH_STATS_URL = WS_FOLDER_NAME
				+ "wsGetGameStats.php";
		WS_SET_MATCH_PROGNOSTIC_URL = WS_FOLDER_NAME
				+ "wsSetMatchPrognostic.php";

		WS_GET_TEAM_IMAGE_URL = "http://" + WS_SERVER + "/" + context.getString(R.string.competition) +
			"images/flags/";
		
		// With competition 'abc/', getData will request 'abc/data.json'.
		WS_GET_DATA_URL = context.getString(R.string.competition) + "data.json";
		
		
		WS_GET_USER_STATS_URL = WS_FOLDER_NAME
				+ "wsGetUserStats.php";
		
		WS_GET_USER_RESULTS_URL = WS_FOLDER_NAME + "wsGetMatchesFromPast.php";

		WS_SIGN_OUT_USER_URL = WS_FOLDER_NAME	+ "wsSignOut.php";
		WS_SET_USER_SETTINGS_URL = WS_FOLDER_NAME + "wsSetUserNotifications.php";

		
	}

	/**
	 * Looks up or registers the user on the server and writes the answer into the caller's
	 * UserInfo instead of returning it. On success the server id, both push flags and the country
	 * code are set, while any failure sets the id to -1. Callers must check getId() for -1
	 * afterwards; if the body is null, nothing is changed.
	 */
	public void getIdForUser(String userId, String email, int loginType, String name,
			String firstName, String lastName, String image, String gcmId, String token,
			UserInfo userInfo) {
		System.out.println(userId + "-" + email + "-" + loginType + "-" + name + "-"
				+ firstName + "-" + lastName + "-" + image);
		try {
			// DELAY is 0, so this sleep returns at once; an interrupt here still lands in the
			// outer catch and sets the id to -1.
			Thread.sleep(DELAY);
			// Uri.Builder percent-encodes each query value, so names and emails containing spaces
			// or '&' reach the server as single parameters; the int login type becomes text by
			// concatenation with an empty string.
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_USER_URL)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_EMAIL, email)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_NAME, name)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_FIRST_NAME, firstName)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_LAST_NAME, lastName)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_LOGIN_TYPE, "" + loginType)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_USER_ID, userId)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_ICON_URL, image)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_GCM_ID, gcmId)
					.appendQueryParameter(SCRIPT_GET_USER_PARAM_TOKEN, token).build();

			HttpGet getRequest = new HttpGet(url.toString());

			// Only the path is logged, so the query values are not written to the log here.
			Log.d(TAG, "getUser url=" + url.getPath());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			if (output != null) {
				try {
					Log.d(TAG, "getUser output=" + output);
					JSONObject jObject = new JSONObject(output);
					// The server sends the numeric user id under 'results'. Every key is read
					// before any setter runs, so a missing key changes only the id, which the
					// catch sets to -1.
					int userIdWs = jObject.getInt("results");
					int pushBeforeMatchWs = jObject.getInt("push_before_match");
					int pushAfterMatchWs = jObject.getInt("push_after_match");
					String countryCode = jObject.getString("country_code");

					userInfo.setId(userIdWs);
					// Push flags arrive as ints and any value above 0 counts as enabled, e.g. 1
					// gives true and 0 gives false.
					userInfo.setPushAfterMatch(pushAfterMatchWs>0);
					userInfo.setPushBeforeMatch(pushBeforeMatchWs>0);
					userInfo.setCountryCode(countryCode);
				} catch (JSONException e) {
					e.printStackTrace();
					userInfo.setId(-1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Network errors, URI errors and interrupts end here with the same -1 id as a parse
			// failure, so the caller cannot tell them apart.
			userInfo.setId(-1);
		}
	}

	/**
	 * Query parameter names for the user script; only getIdForUser uses them.
	 */
	private static final String SCRIPT_GET_USER_PARAM_EMAIL = "email";
	private static final String SCRIPT_GET_USER_PARAM_NAME = "name";
	private static final String SCRIPT_GET_USER_PARAM_FIRST_NAME = "first_name";
	private static final String SCRIPT_GET_USER_PARAM_LAST_NAME = "last_name";
	private static final String SCRIPT_GET_USER_PARAM_LOGIN_TYPE = "login_type";
	private static final String SCRIPT_GET_USER_PARAM_USER_ID = "user_id";
	private static final String SCRIPT_GET_USER_PARAM_ICON_URL = "icon_url";
	private static final String SCRIPT_GET_USER_PARAM_GCM_ID =  "gcm_id";
	private static final String SCRIPT_GET_USER_PARAM_TOKEN = "token";

	/**
	 * Parameter names for the upcoming-matches request made by getTips(int, String).
	 */
	private static final String SCRIPT_GET_TIPS_PARAM_ID = "id";
	private static final String SCRIPT_GET_TIPS_PARAM_TOKEN = "token";
	
	/**
	 * Synchronized on this helper, so it never overlaps another call to itself or to
	 * getLeagueClassification; the other request methods take no lock. Returns null when the
	 * request fails, and a vector, possibly empty or cut short, once a body has been read.
	 */
	public synchronized Vector<Tip> getTips(int id, String token) {
		Vector<Tip> tips = null;
		try {

			Log.d(TAG, "getTips " + id);
			Thread.sleep(DELAY);
			// A null token is sent as the text 'null', because it is concatenated with an empty
			// string before encoding.
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_TIPS_URL)
					.appendQueryParameter(SCRIPT_GET_TIPS_PARAM_ID, "" + id)
					.appendQueryParameter(SCRIPT_GET_TIPS_PARAM_TOKEN, "" + token).build();
			

			HttpGet getRequest = new HttpGet(url.toString());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();

			String output = EntityUtils.toString(getResponseEntity);
			// The vector exists before parsing starts, so a JSON error inside the inner try
			// returns the tips added before the failing record rather than null.
			tips = new Vector<Tip>();
			if (output != null) {
				try {
					Log.d(TAG, "getTips output=" + output);
					JSONObject jObject = new JSONObject(output);
					// The version is stored before the matches are read, so it changes even if the
					// match list later fails to parse.
					version = jObject.getInt("version");
					JSONArray recs = jObject.getJSONArray("matches");
					for (int i = 0; i < recs.length(); i++) {
						JSONObject rec = recs.getJSONObject(i);
						int gameId = rec.getInt("gameId");
						int team1Id = rec.getInt("team1Id");
						int team2Id = rec.getInt("team2Id");
						String gameDate = rec.getString("game_date");
						// If DateUtil throws anything other than a JSONException, the outer catch
						// turns the whole result into null.
						Date date = dateUtil.parse(gameDate);
						int halfscore_team1 = rec.getInt("halfscore_team1");
						int halfscore_team2 = rec.getInt("halfscore_team2");
						int finalscore_team1 = rec.getInt("finalscore_team1");
						int finalscore_team2 = rec.getInt("finalscore_team2");
						int first_to_score = rec.getInt("first_to_score");
						int last_to_score = rec.getInt("last_to_score");						
						int group = rec.getInt("group_id");
						
						// Prediction fields go through getIntOr0 because an untipped match may
						// omit them or send null, both of which read as 0; every other field is
						// required, and one missing key stops parsing at this record.
						int prognosticFinalResult = getIntOr0(rec, "prognostic_finalResult");
						int prognosticHalfTimeResult = getIntOr0(rec, "prognostic_halfTimeResult");
						int prognosticFirstToScore = getIntOr0(rec, "prognostic_firstToScore");
						int prognosticNumberOfGoals = getIntOr0(rec, "prognostic_numberOfGoals");
						int prognosticLastToScore = getIntOr0(rec, "prognostic_lastToScore");
						
						// Fifteen point values, three for each of the five prediction kinds with
						// suffixes 1, X and 2, passed to setTipPoints in the order they are read.
						int points_finalResult1 = rec.getInt("points_finalResult1");
						int points_finalResultX = rec.getInt("points_finalResultX");
						int points_finalResult2 = rec.getInt("points_finalResult2");
						int points_halfTimeResult1 = rec.getInt("points_halfTimeResult1");
						int points_halfTimeResultX = rec.getInt("points_halfTimeResultX");
						int points_halfTimeResult2 = rec.getInt("points_halfTimeResult2");
						int points_firstToScore1 = rec.getInt("points_firstToScore1");
						int points_firstToScoreX = rec.getInt("points_firstToScoreX");
						int points_firstToScore2 = rec.getInt("points_firstToScore2");
						int points_numberOfGoals1 = rec.getInt("points_numberOfGoals1");
						int points_numberOfGoalsX = rec.getInt("points_numberOfGoalsX");
						int points_numberOfGoals2 = rec.getInt("points_numberOfGoals2");
						int points_lastToScore1 = rec.getInt("points_lastToScore1");
						int points_lastToScoreX = rec.getInt("points_lastToScoreX");
						int points_lastToScore2 = rec.getInt("points_lastToScore2");
						
						
						// All arguments except the date are ints, so the compiler cannot catch a
						// swapped pair; the order must follow Tip's constructor exactly.
						Tip tip = new Tip( gameId,team1Id,
								team2Id,
								date,
								halfscore_team1,
								halfscore_team2,
								finalscore_team1,
								finalscore_team2,
								first_to_score,
								last_to_score,
								group, 
								prognosticFinalResult, prognosticHalfTimeResult, prognosticFirstToScore,
								prognosticNumberOfGoals, prognosticLastToScore);
						
						tip.setTipPoints(points_finalResult1, points_finalResultX, points_finalResult2, 
								points_halfTimeResult1, points_halfTimeResultX, points_halfTimeResult2, 
								points_firstToScore1, points_firstToScoreX, points_firstToScore2, 
								points_numberOfGoals1, points_numberOfGoalsX, points_numberOfGoals2,
								points_lastToScore1, points_lastToScoreX, points_lastToScore2
								);

						
						
						tips.add(tip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A non-JSON exception thrown while parsing, such as one from DateUtil, also ends here
			// and discards the tips already collected.
			tips = null;
		}

		return tips;
	}

	/**
	 * Public so other classes can refer to the prediction script's parameter names.
	 */
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_USER_ID = "user_id";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_GAME_ID = "game_id";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_FINAL_RESULT = "final_result";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_HALF_TIME_RESULT = "half_time_result";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_FIRST_TO_SCORE = "first_to_score";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_NUMBER_OF_GOALS = "number_of_goals";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_LAST_TO_SCORE = "last_to_score";
	public static final String SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_TOKEN = "token";
	
	
	/**
	 * Sends one prediction for the given user and game and returns the server's reply parsed as an
	 * int, or -1 when the request fails or the body is not a plain integer, e.g. 'ok' or '1'
	 * followed by a newline.
	 */
	public int setTipForUser(int userId, Tip tip, String token) {
		int response = -1;

		try {
			// Unlike the read calls, this method has no DELAY sleep, so the request goes out
			// immediately.
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_SET_MATCH_PROGNOSTIC_URL)
					.appendQueryParameter(SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_USER_ID,
							"" + userId)
					.appendQueryParameter(SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_GAME_ID,
							"" + tip.getGameId())
					.appendQueryParameter(
							SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_FINAL_RESULT,
							"" + tip.getPrognosticFinalResult())
					.appendQueryParameter(
							SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_HALF_TIME_RESULT,
							"" + tip.getPrognosticHalfTimeResult())
					.appendQueryParameter(
							SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_FIRST_TO_SCORE,
							"" + tip.getPrognosticFirstToScore())
					.appendQueryParameter(
							SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_NUMBER_OF_GOALS,
							"" + tip.getPrognosticNumberOfGoals())
					.appendQueryParameter(SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_TOKEN,
							token)
					.appendQueryParameter(
							SCRIPT_SET_MATCH_PROGNOSTIC_PARAM_LAST_TO_SCORE,
							"" + tip.getPrognosticLastToScore()).build();

			HttpGet getRequest = new HttpGet(url.toString());

			// Only the path is logged; the query values, token included, are not written.
			Log.d("DEBUG", url.getPath());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			System.out.println(output);

			// A non-numeric body throws NumberFormatException, which the catch turns into the
			// default -1.
			response = Integer.parseInt(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static final String SCRIPT_SET_USER_SETTINGS_PARAM_USER_ID = "user_id";
	public static final String SCRIPT_SET_USER_SETTINGS_PARAM_PUSH_AFTER_MATCH = "push_after_match";
	public static final String SCRIPT_SET_USER_SETTINGS_PARAM_PUSH_BEFORE_MATCH = "push_before_match";
	public static final String SCRIPT_SET_USER_SETTINGS_PARAM_TOKEN = "token";
	
	/**
	 * Sends the user's two notification switches to the server and returns the integer reply, or
	 * -1 on any failure.
	 */
	public int setSettingsForUser(UserInfo user) {
		int response = -1;
		
		int pushBeforeMatch = 0;
		int pushAfterMatch = 0;
		
		// true maps to 1 and false stays 0; e.g. before-match on and after-match off sends
		// push_before_match=1 and push_after_match=0.
		if(user.getPushBeforeMatch()){
			pushBeforeMatch = 1;
		}
		
		if(user.getPushAfterMatch()){
			pushAfterMatch = 1;
		}

		try {
			// The id sent is getId(), the value filled in by getIdForUser, while the log line
			// below also prints getUserId().
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_SET_USER_SETTINGS_URL)
					.appendQueryParameter(SCRIPT_SET_USER_SETTINGS_PARAM_USER_ID,
							"" + user.getId())
					.appendQueryParameter(
									SCRIPT_SET_USER_SETTINGS_PARAM_PUSH_AFTER_MATCH,
									"" + pushAfterMatch)
					.appendQueryParameter(
									SCRIPT_SET_USER_SETTINGS_PARAM_PUSH_BEFORE_MATCH,
									"" + pushBeforeMatch)
					.appendQueryParameter(
									SCRIPT_SET_USER_SETTINGS_PARAM_TOKEN,
									"" + user.getToken()).build();

			HttpGet getRequest = new HttpGet(url.toString());

			Log.d("DEBUG", url.getPath() + " userid=" + user.getUserId() + " id=" + user.getId());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			System.out.println(output);

			response = Integer.parseInt(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns 0 both when the key is absent and when it holds JSON null, and otherwise the value
	 * as getInt reads it; e.g. {} gives 0, {"f":null} gives 0 and {"f":3} gives 3. A present but
	 * non-numeric value still throws JSONException.
	 */
	private int getIntOr0(JSONObject rec, String field)
			throws JSONException {
		return rec.has(field) && !rec.isNull(field) ? rec.getInt(field) : 0;
	}

	/**
	 * Parameter names for the leaderboard request; the user id goes out as user_id.
	 */
	private static final String SCRIPT_GET_LEAGUE_PARAM_ID = "user_id";
	private static final String SCRIPT_GET_LEAGUE_PARAM_CODE = "code";
	private static final String SCRIPT_GET_LEAGUE_PARAM_STAGE = "stage";

	/**
	 * Fetches one leaderboard stage: the top100 array becomes the main list and myRank the
	 * caller's own entry, both converted with the caller's id and stage. Any failure, including a
	 * missing top100 or myRank key, returns null.
	 */
	public synchronized LeagueClassification getLeagueClassification(int id, String code,
			int stage) {
		LeagueClassification classification = null;
		try {
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_LEAGUE_URL)
					.appendQueryParameter(SCRIPT_GET_LEAGUE_PARAM_ID, "" + id)
					.appendQueryParameter(SCRIPT_GET_LEAGUE_PARAM_CODE, code)
					.appendQueryParameter(SCRIPT_GET_LEAGUE_PARAM_STAGE, "" + stage)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			System.out.println(output);

			// There is no null check on the body here; a null or non-JSON body throws, and the
			// method returns null.
			JSONObject outputObject = new JSONObject(output);
			
			Vector<LeagueEntry> top100 = new Vector<LeagueEntry>();
			JSONArray top100Array = outputObject.getJSONArray("top100");
			for (int i=0; i<top100Array.length(); i++) {
				JSONObject entry =  top100Array.getJSONObject(i);
				// Entries are added in the server's array order.
				top100.add(convertToLeagueEntry(entry, id, stage));
			}

			JSONObject myPositionObject = outputObject.getJSONObject("myRank");
			LeagueEntry myPosition = convertToLeagueEntry(myPositionObject, id, stage);

			// The before and after lists are handed over empty; only top100 and myRank are filled
			// from this response.
			Vector<LeagueEntry> before = new Vector<LeagueEntry>();
			Vector<LeagueEntry> after = new Vector<LeagueEntry>();
			
			classification = new LeagueClassification(stage, top100, myPosition, before, after);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classification;
	}
	
	
	/**
	 * Builds a LeagueEntry from one leaderboard record; iconUrl, username, points, previousPoints,
	 * previousRank and rank are all required, and only userId may be absent or null.
	 */
	private LeagueEntry convertToLeagueEntry(JSONObject entry, int myId, int stage) throws JSONException {
		LeagueEntry le = new LeagueEntry();
		le.setImageUrl(entry.getString("iconUrl"));
		le.setName(entry.getString("username"));
		le.setPoints(entry.getInt("points"));
		// Points gained since the previous ranking, e.g. points 42 and previousPoints 35 give 7.
		le.setPointsLastMatch(entry.getInt("points") - entry.getInt("previousPoints"));
		le.setPreviousRank(entry.getInt("previousRank"));
		le.setRank(entry.getInt("rank"));
		System.out.println(le.getRank() + " " + entry.get("userId"));
		// isNull covers a missing key or JSON null, and the equals check covers a literal 'null'
		// string; in any of these cases the entry gets the caller's own id.
		if (!entry.isNull("userId") && entry.get("userId") != null && !(entry.get("userId")).equals("null"))
			le.setId(entry.getInt("userId"));
		else
			le.setId(myId);

		// Every entry also carries the caller's id and the stage it was read for.
		le.setMyId(myId);
		le.setStage(stage);
		
		return le;
	}
	

	/**
	 * Builds the flag image URL without a network call, e.g. team 7 gives the base followed by
	 * '7.png'; the base includes the competition prefix only after init has run.
	 */
	public String getTeamImage(int teamId) {
		String url = WS_GET_TEAM_IMAGE_URL + teamId + ".png";
		Log.d(TAG, url);
		return url;
	}

	/**
	 * Downloads the raw bytes of the competition's data file, or returns null if anything fails;
	 * the body is not parsed here.
	 */
	public byte[] getData() {
		byte[] response = null;
		try {
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_DATA_URL)
					.appendQueryParameter("unused", "" + System.currentTimeMillis())
					.build();

			
			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			response = EntityUtils.toByteArray(getResponseEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns the version last stored by getTips(int, String), or 1 if none has been read yet.
	 */
	public int getVersion() {
		return version;
	}

	private static final String SCRIPT_GET_PRIVATE_LEAGUES_PARAM_ID = "id";
	private static final String SCRIPT_GET_PRIVATE_LEAGUES_PARAM_TOKEN = "token";

	/**
	 * Lists the private leagues the user belongs to; it returns null on any failure and an empty
	 * list when the server sends an empty leagues array.
	 */
	public List<League> getPrivateLeagues(int id, String token) {
		List<League> leagues = null;
		try {
			Thread.sleep(DELAY);

			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_PRIVATE_LEAGUES_URL)
					.appendQueryParameter(SCRIPT_GET_PRIVATE_LEAGUES_PARAM_ID, "" + id)
					.appendQueryParameter(SCRIPT_GET_PRIVATE_LEAGUES_PARAM_TOKEN, token).build();

			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			Log.d(TAG, output);


			JSONObject result = new JSONObject(output);

			leagues = new Vector<League>();

			JSONArray leaguesJSON = result.getJSONArray("leagues");
			// Each league needs all five keys; one missing key makes the whole call return null,
			// not a shorter list.
			for (int i = 0; i < leaguesJSON.length(); i++) {
				JSONObject leagueJSON = leaguesJSON.getJSONObject(i);
				League league = new League(leagueJSON.getString("leagueId")); // id camp
				league.setName(leagueJSON.getString("leagueName"));
				league.setUsersCount(leagueJSON.getInt("usersNo"));
				league.setPin(leagueJSON.getString("leaguePin"));
				league.setCode(leagueJSON.getString("leagueCode"));
				leagues.add(league);
			}

		} catch (Exception e) {
			e.printStackTrace();
			leagues = null;
		}

		return leagues;
	}

	private static final String SCRIPT_CREATE_PRIVATE_LEAGUES_PARAM_ID = "user_id";
	private static final String SCRIPT_CREATE_PRIVATE_LEAGUES_PARAM_NAME = "name";
	private static final String SCRIPT_CREATE_PRIVATE_LEAGUES_TOKEN = "token";

	/**
	 * NOTE: League object will only contain the code as id!
	 */
	public League createPrivateLeague(int id, String name, String token) {

		// The League is built from the returned code and pin; the name is the one passed in, not
		// read back, and the user count starts at 1. Any failure returns null.
		League league = null;
		try {
			Thread.sleep(DELAY);

			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_CREATE_PRIVATE_LEAGUES_URL)
					.appendQueryParameter(SCRIPT_CREATE_PRIVATE_LEAGUES_PARAM_ID,
							"" + id)
					.appendQueryParameter(SCRIPT_CREATE_PRIVATE_LEAGUES_PARAM_NAME,
							name)
					.appendQueryParameter(SCRIPT_CREATE_PRIVATE_LEAGUES_TOKEN,
							token).build();

			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			
			JSONObject leagueJSON = new JSONObject(output);
			
			league = new League(leagueJSON.getString("code"));
			league.setName(name);
			league.setPin(leagueJSON.getString("pin"));
			league.setUsersCount(1);
			
		} catch (Exception e) {
			e.printStackTrace();
			league = null;
		}
		return league;
	}

	private static final String SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_ID = "user_id";
	private static final String SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_PIN = "pin";
	private static final String SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_CODE = "code";
	private static final String SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_TOKEN = "token";

	/**
	 * Tries to join a league by code and pin and maps the server's result code: 0 is success with
	 * a League built from the caller's code and pin plus the returned name and user count, 1 is an
	 * invalid code, and any other value, e.g. 2 or -1, is an invalid pin with no league. On an
	 * exception it returns null instead of a result object, so callers must check for null before
	 * reading the outcome.
	 */
	public JoinPrivateLeagueResult joinPrivateLeague(int userId, String code, String pin, String token) {


		JoinPrivateLeagueResult.JoinResult result = null;
		try {
			Thread.sleep(DELAY);

			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_JOIN_PRIVATE_LEAGUES_URL)
					.appendQueryParameter(SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_ID,
							"" + userId)
					.appendQueryParameter(SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_CODE,
							code)
					.appendQueryParameter(SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_TOKEN,
							token)
					.appendQueryParameter(SCRIPT_JOIN_PRIVATE_LEAGUES_PARAM_PIN,
							pin)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());
			Log.d("JOINPL", url.getPath());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);

			
			JSONObject leagueJSON = new JSONObject(output);
			int joinCode = leagueJSON.getInt("result");
			
			League league = null;
			if(joinCode == 0){
				result = JoinPrivateLeagueResult.JoinResult.SUCCESS;
				league = new League(code);
				league.setPin(pin);
				// name and user_count are read only on success, so failure replies need only the
				// result key.
				league.setName(leagueJSON.getString("name"));
				league.setUsersCount(leagueJSON.getInt("user_count"));
			} else if(joinCode == 1){
				result = JoinPrivateLeagueResult.JoinResult.INVALID_CODE;
			} else {
				result = JoinPrivateLeagueResult.JoinResult.INVALID_PIN;
			}
			
			return new JoinPrivateLeagueResult(league, result);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * The game id goes out under the name 'id'.
	 */
	private static final String SCRIPT_GET_MATCH_STATS_PARAM_GAME_ID = "id";

	/**
	 * Reads prediction statistics for one game: for each of the five prediction kinds the server
	 * sends three counts suffixed _1, _2 and _3, passed to the setter in that order. All fifteen
	 * keys are required; a missing one, or any request failure, returns null rather than a partly
	 * filled TipStats.
	 */
	public TipStats getGameStats(int gameId) {

		TipStats tipStats = new TipStats(gameId);
		try {
			Thread.sleep(DELAY);

			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_MATCH_STATS_URL)
					.appendQueryParameter(SCRIPT_GET_MATCH_STATS_PARAM_GAME_ID,
							"" + gameId).build();

			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);

			
			JSONObject statsJSON = new JSONObject(output);
			
			int first = statsJSON.getInt("final_result_1");
			int second = statsJSON.getInt("final_result_2");
			int third = statsJSON.getInt("final_result_3");
			tipStats.setFinalResult(first, second, third);
			
			first = statsJSON.getInt("half_time_result_1");
			second = statsJSON.getInt("half_time_result_2");
			third = statsJSON.getInt("half_time_result_3");
			tipStats.setHalfTimeResult(first, second, third);
			
			first = statsJSON.getInt("first_to_score_1");
			second = statsJSON.getInt("first_to_score_2");
			third = statsJSON.getInt("first_to_score_3");
			tipStats.setFirstToScore(first, second, third);
			
			first = statsJSON.getInt("number_of_goals_1");
			second = statsJSON.getInt("number_of_goals_2");
			third = statsJSON.getInt("number_of_goals_3");
			tipStats.setNumberOfGoals(first, second, third);
			
			first = statsJSON.getInt("last_to_score_1");
			second = statsJSON.getInt("last_to_score_2");
			third = statsJSON.getInt("last_to_score_3");
			tipStats.setLastToScore(first, second, third);
			
		} catch (Exception e) {
			e.printStackTrace();
			tipStats = null;
		}
		return tipStats;
	}
	
	
	/**
	 * Public parameter names for the chat-messages script.
	 */
	public static final String SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_GAME_ID = "game_id";
	public static final String SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_LEAGUE_ID = "league_id";
	public static final String SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_LEAGUE_TYPE = "league_type";
	public static final String SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_LAST_ID = "last_id";
	public static final String SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_DEFAULT_NO = "default_no";

	/**
	 * Fetches chat messages for a game, sending minId as last_id and defaultNo as default_no; the
	 * path is the final constant that init does not prefix. Returns messages in the server's
	 * order, an empty list if none arrive, or null on failure.
	 */
	public List<ChatEntry> getRecentMessages(int gameId, int minId, int defaultNo) {

		List<ChatEntry> chatEntries = null;
		try {
			Thread.sleep(DELAY);

			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_CHAT_NEW_MESSAGES_URL)
					.appendQueryParameter(SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_GAME_ID,
							"" + gameId)
					.appendQueryParameter(SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_LAST_ID,
							"" + minId)
					.appendQueryParameter(SCRIPT_GET_MATCH_NEW_MESSAGES_PARAM_DEFAULT_NO,
							"" + defaultNo)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);

			Log.d(TAG, output);

			JSONObject result = new JSONObject(output);
			
			chatEntries = new Vector<ChatEntry>();
			
			JSONArray messagesJSON = result.getJSONArray("messages");
			for (int i = 0; i < messagesJSON.length(); i++) {
				JSONObject messageJSON = messagesJSON.getJSONObject(i);

				ChatEntry chatEntry = new ChatEntry();
				// Every message needs id, name, iconUrl, time and text; the time is stored as the
				// raw string, not parsed into a date.
				chatEntry.setId(messageJSON.getInt("id"));
				chatEntry.setUserName(messageJSON.getString("name"));
				chatEntry.setUserImageUrl(messageJSON.getString("iconUrl"));
				chatEntry.setDate(messageJSON.getString("time"));
				chatEntry.setMessage(messageJSON.getString("text"));
				
				chatEntries.add(chatEntry);
			}
		} catch (Exception e) {
			e.printStackTrace();
			chatEntries = null;
		}
		return chatEntries;
	}

	private static final String SCRIPT_SIGN_OUT_USER_PARAM_USER_ID = "user_id";
	private static final String SCRIPT_SIGN_OUT_USER_PARAM_USER_TOKEN = "token";

	/**
	 * Tells the server the user is signing out and returns its integer reply, or -1 when the
	 * request fails or the body is not a plain integer.
	 */
	public int signOutUser(int userId, String token) {
		int result = -1;
		try {
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_SIGN_OUT_USER_URL)
					.appendQueryParameter(SCRIPT_SIGN_OUT_USER_PARAM_USER_ID,
							"" + userId)
					.appendQueryParameter(SCRIPT_SIGN_OUT_USER_PARAM_USER_TOKEN,
							token).build();

			HttpGet getRequest = new HttpGet(url.toString());

			Log.d("DEBUG", "SIGN OUT: " + url.getPath());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			System.out.println(output);
			Log.d("DEBUG", "DUPA SIGN OUT " + output);

			result = Integer.parseInt(output);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;	
	}

	public static final String WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_GAME_ID = "game_id";
	public static final String WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_TEXT = "text";
	public static final String WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_USER_ID = "user_id";
	public static final String WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_TOKEN = "token";
	
	/**
	 * Posts one chat message for a game and returns the integer reply, or -1 on failure;
	 * Uri.Builder percent-encodes the text, so any characters can be sent.
	 */
	public int addChatMessageToGame(int gameId, int userId, String text) {
		int response = -1;
		try {
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_ADD_GAME_CHAT_NEW_MESSAGE_URL)
					.appendQueryParameter(WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_GAME_ID,
							"" + gameId)
					.appendQueryParameter(WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_USER_ID,
							"" + userId)
					.appendQueryParameter(WS_ADD_GAME_CHAT_NEW_MESSAGE_PARAM_TEXT,
							text)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());
			// Unlike the other calls, this logs the full URL, query and message text included.
			Log.d("DEBUG", url.toString());

			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);
			System.out.println(output);
			
			response = Integer.parseInt(output);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private static final String SCRIPT_GET_USER_STATS_PARAM_USER_ID = "user_id";
	private static final String SCRIPT_GET_USER_STATS_PARAM_USER_TOKEN = "token";

	/**
	 * Reads the user's totals, the points and success counts for each prediction kind, and then
	 * the per-stage points. Any failure, including a single missing key, returns null instead of a
	 * partly filled UserStats.
	 */
	public UserStats getUserStats(int id, String token) {
		UserStats userStats = new UserStats(id);
		try {
			Thread.sleep(DELAY);
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_USER_STATS_URL)
					.appendQueryParameter(SCRIPT_GET_USER_STATS_PARAM_USER_TOKEN, token)
					.appendQueryParameter(SCRIPT_GET_USER_STATS_PARAM_USER_ID, "" + id)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());
			
			Log.d("ANA", url.getPath());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();
			String output = EntityUtils.toString(getResponseEntity);

			
			JSONObject statsJSON = new JSONObject(output);
			
			userStats.setTotalPoints(statsJSON.getInt("totalPoints"));
			userStats.setBettedGamesNo(statsJSON.getInt("bettedGamesNo"));
			userStats.setTotalGamesNo(statsJSON.getInt("totalGamesNo"));
			
			userStats.setTotalPointsFinalResult(statsJSON.getInt("totalPointsFinalResult"));
			userStats.setTotalPointsHalfTimeResult(statsJSON.getInt("totalPointsHalfTimeResult"));
			userStats.setTotalPointsNumberOfGoals(statsJSON.getInt("totalPointsNumberOfGoals"));
			userStats.setTotalPointsFirstToScore(statsJSON.getInt("totalPointsFirstToScore"));
			userStats.setTotalPointsLastToScore(statsJSON.getInt("totalPointsLastToScore"));
			
			// The final-result key is spelt with 'Results', unlike the other four success keys,
			// and must match what the server sends.
			userStats.setBetsFinalResultSuccessNo(statsJSON.getInt("betsFinalResultsSuccessNo"));
			userStats.setBetsHalfTimeResultSuccessNo(statsJSON.getInt("betsHalfTimeResultSuccessNo"));
			userStats.setBetsNumberOfGoalsSuccessNo(statsJSON.getInt("betsNumberOfGoalsSuccessNo"));
			userStats.setBetsFirstToScoreSuccessNo(statsJSON.getInt("betsFirstToScoreSuccessNo"));
			userStats.setBetsLastToScoreSuccessNo(statsJSON.getInt("betsLastToScoreSuccessNo"));
			
			JSONArray jsPointsStages = statsJSON.getJSONArray("pointsStages");
			// One slot per leaderboard known to DataManager; slots that no stage record matches
			// stay 0.
			int pointsStages[] = new int[dataManager.getLeaderboards().size()];
			
			for (int i=0; i<jsPointsStages.length(); i++) {
				JSONObject rec = jsPointsStages.getJSONObject(i);
				int points = 0, stageId = 0;
				// A record missing points or id leaves stageId at 0 instead of aborting the
				// method, so the check below skips it.
				try {
					points = rec.getInt("points");
					stageId = rec.getInt("id");
				} catch (Exception e) {
				}
				// stage 0 is never matched against the received points
				if (stageId>0) {
					// Searches from the last leaderboard down to index 1 and stores the points at
					// the first index whose id matches; e.g. with leaderboard ids 10, 11 and 12 at
					// indices 0 to 2, a record with id 12 and points 30 sets pointsStages[2] to
					// 30, while id 10 is never stored because index 0 is not checked. Ids with no
					// match are dropped.
					for (int stg=dataManager.getLeaderboards().size()-1; stg>=1; stg--) {
						if (dataManager.getLeaderboards().get(stg).getId() == stageId) {
							pointsStages[stg] = points;
							break;
						}
					}
				}
			}
			userStats.setPointsStages(pointsStages);
		} catch (Exception e) {
			e.printStackTrace();
			userStats = null;
		}
		return userStats;
	}
	
	/**
	 * Parameter names for the past-matches request; the user id goes out as 'id'.
	 */
	private static final String SCRIPT_GET_USER_RESULTS_PARAM_USER_ID = "id";
	private static final String SCRIPT_GET_USER_RESULTS_PARAM_STAGE_ID = "stage";
	/**
	 * Parses played matches for one stage in the same way as getTips(int, String), but sends no
	 * token, leaves the version untouched and is not synchronized. Results are the same: null on a
	 * request failure and a possibly partial vector on a JSON error.
	 */
	public Vector<Tip> getTips(int id, int stage) {
		Vector<Tip> tips = null;
		try {
			Thread.sleep(DELAY);
			Uri url = new Uri.Builder().scheme(WS_PROTOCOL).authority(WS_SERVER)
					.path(WS_GET_USER_RESULTS_URL)
					.appendQueryParameter(SCRIPT_GET_USER_RESULTS_PARAM_USER_ID, "" + id)
					.appendQueryParameter(SCRIPT_GET_USER_RESULTS_PARAM_STAGE_ID, "" + stage)
					.build();

			HttpGet getRequest = new HttpGet(url.toString());
			HttpResponse getResponse = httpClient.execute(getRequest);
			HttpEntity getResponseEntity = getResponse.getEntity();

			String output = EntityUtils.toString(getResponseEntity);
			tips = new Vector<Tip>();
			if (output != null) {
				try {
					JSONObject jObject = new JSONObject(output);
					JSONArray recs = jObject.getJSONArray("matches");
					for (int i = 0; i < recs.length(); i++) {
						JSONObject rec = recs.getJSONObject(i);
						int gameId = rec.getInt("gameId");
						int team1Id = rec.getInt("team1Id");
						int team2Id = rec.getInt("team2Id");
						String gameDate = rec.getString("game_date");
						Date date = dateUtil.parse(gameDate);
						int halfscore_team1 = rec.getInt("halfscore_team1");
						int halfscore_team2 = rec.getInt("halfscore_team2");
						int finalscore_team1 = rec.getInt("finalscore_team1");
						int finalscore_team2 = rec.getInt("finalscore_team2");
						int first_to_score = rec.getInt("first_to_score");
						int last_to_score = rec.getInt("last_to_score");						
						int group = rec.getInt("group_id");
						
						// Missing or null predictions become 0 here too, while the other fields
						// are required.
						int prognosticFinalResult = getIntOr0(rec, "prognostic_finalResult");
						int prognosticHalfTimeResult = getIntOr0(rec, "prognostic_halfTimeResult");
						int prognosticFirstToScore = getIntOr0(rec, "prognostic_firstToScore");
						int prognosticNumberOfGoals = getIntOr0(rec, "prognostic_numberOfGoals");
						int prognosticLastToScore = getIntOr0(rec, "prognostic_lastToScore");
						
						int points_finalResult1 = rec.getInt("points_finalResult1");
						int points_finalResultX = rec.getInt("points_finalResultX");
						int points_finalResult2 = rec.getInt("points_finalResult2");
						int points_halfTimeResult1 = rec.getInt("points_halfTimeResult1");
						int points_halfTimeResultX = rec.getInt("points_halfTimeResultX");
						int points_halfTimeResult2 = rec.getInt("points_halfTimeResult2");
						int points_firstToScore1 = rec.getInt("points_firstToScore1");
						int points_firstToScoreX = rec.getInt("points_firstToScoreX");
						int points_firstToScore2 = rec.getInt("points_firstToScore2");
						int points_numberOfGoals1 = rec.getInt("points_numberOfGoals1");
						int points_numberOfGoalsX = rec.getInt("points_numberOfGoalsX");
						int points_numberOfGoals2 = rec.getInt("points_numberOfGoals2");
						int points_lastToScore1 = rec.getInt("points_lastToScore1");
						int points_lastToScoreX = rec.getInt("points_lastToScoreX");
						int points_lastToScore2 = rec.getInt("points_lastToScore2");
						
						Tip tip = new Tip( gameId,team1Id,
								team2Id,
								date,
								halfscore_team1,
								halfscore_team2,
								finalscore_team1,
								finalscore_team2,
								first_to_score,
								last_to_score,
								group, 
								prognosticFinalResult, prognosticHalfTimeResult, prognosticFirstToScore,
								prognosticNumberOfGoals, prognosticLastToScore);
						
						tip.setTipPoints(points_finalResult1, points_finalResultX, points_finalResult2, 
								points_halfTimeResult1, points_halfTimeResultX, points_halfTimeResult2, 
								points_firstToScore1, points_firstToScoreX, points_firstToScore2, 
								points_numberOfGoals1, points_numberOfGoalsX, points_numberOfGoals2,
								points_lastToScore1, points_lastToScoreX, points_lastToScore2
								);

						tips.add(tip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// As in the other getTips, a non-JSON exception during parsing discards the tips
			// collected so far.
			tips = null;
		}

		return tips;
	}


}
