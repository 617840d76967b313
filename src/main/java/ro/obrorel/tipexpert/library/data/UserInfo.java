package ro.obrorel.tipexpert.library.data;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.inject.Singleton;

/**
 * The signed-in user, shared by the whole app. The login type stays -1 until a login is accepted
 * by the server (1 = Facebook, 2 = Google).
 */
@Singleton
public class UserInfo {
	private int id;
	private String token;
	private String email;
	private String firstName;
	private String lastName;
	private String displayName;
	private String imageUrl;
	private int loginType = -1;
	/**
	 * The user's id at the login provider, as a string.
	 */
	private String userId;
	private String countryCode;
	private boolean pushAfterMatch;
	private boolean pushBeforeMatch;
	/**
	 * Nothing sets it, so it stays false; pro comes from the purchase kept by BaseActivity.
	 */
	private boolean proversion;
	/**
	 * Only set for a Google login, null otherwise.
	 */
	private GoogleApiClient plusClient;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public boolean getPushAfterMatch() {
		return pushAfterMatch;
	}

	public void setPushAfterMatch(boolean pushAfterMatch) {
		this.pushAfterMatch = pushAfterMatch;
	}

	public boolean getPushBeforeMatch() {
		return pushBeforeMatch;
	}

	public void setPushBeforeMatch(boolean pushBeforeMatch) {
		this.pushBeforeMatch = pushBeforeMatch;
	}

	public boolean isProversion() {
		return proversion;
	}

	public GoogleApiClient getPlusClient() {
		return plusClient;
	}

	public void setPlusClient(GoogleApiClient plusClient) {
		this.plusClient = plusClient;
	}
}
