package ro.obrorel.tipexpert.library.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;

import ro.obrorel.tipexpert.library.R;

/**
 * One chat message of a match. It can bind itself to a chat_row view.
 */
public class ChatEntry {
	private int id;
	private String userName;
	private String userImageUrl;
	/**
	 * The time as the server sends it.
	 */
	private String date;
	private String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * convertView must contain every id looked up below. All of them are set on each bind, so a
	 * reused view keeps nothing of the previous entry.
	 */
	public void customizeView(View convertView) {
		TextView userName = (TextView) convertView.findViewById(R.id.user_name);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		userName.setText(getUserName());
		message.setText(getMessage());
		date.setText(getDate());
		// Ion loads the image asynchronously.
		Ion.with(image).load(getUserImageUrl());
	}
}
