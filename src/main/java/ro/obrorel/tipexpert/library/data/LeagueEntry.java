/*
 * Represents one row of a league table (rank, points, previous rank, points from the last match
 * and a picture URL) and binds it to a list row view. randomEntry builds sample rows with made-up
 * values. customizeView fills the row's widgets, loads the picture with Ion and makes a tap on the
 * row open UserResultsActivity for that user and stage.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.Transform;

import java.util.Random;

import ro.obrorel.tipexpert.library.R;
import ro.obrorel.tipexpert.library.UserResultsActivity;

public class LeagueEntry {

    private static final String TAG = LeagueEntry.class.getSimpleName();
    private String name;
    private int rank;
    private int points;
    private int previousRank;
    private int pointsLastMatch;
    private String imageUrl;
    /**
     * Id of the viewing user; when it equals id the row's name is shown in bold.
     */
    private int myId;
    private int id;
    private int stage;
    /**
     * One generator, seeded from the clock, shared by every randomEntry call.
     */
    private static Random random = new Random(System.currentTimeMillis());
    /**
     * Points are 1000 minus rank and the previous rank lies within two places of the current one;
     * rank 7 gives 993 points and a previous rank from 5 to 9. Points from the last match fall
     * between 0 and 249, and myId stays 0.
     */
    public static LeagueEntry randomEntry(int rank, int id) {
        LeagueEntry result = new LeagueEntry();
        result.id = id;
        result.rank = rank;
        result.points = 1000- rank;
        result.name = "Name " + rank;
        result.previousRank = rank + random.nextInt( 5) - 2;
        result.pointsLastMatch = random.nextInt(250);
        result.imageUrl = "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg?sz=50";
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPreviousRank() {
        return previousRank;
    }

    public void setPreviousRank(int previousRank) {
        this.previousRank = previousRank;
    }

    public int getPointsLastMatch() {
        return pointsLastMatch;
    }

    public void setPointsLastMatch(int pointsLastMatch) {
        this.pointsLastMatch = pointsLastMatch;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMyId() {
        return myId;
    }

    public void setMyId(int myId) {
        this.myId = myId;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    /**
     * Row views can be reused, so every branch below sets the text, icon and typeface, leaving
     * nothing from an earlier row.
     */
    public void customizeView(View convertView, Transform transformation) {
        TextView rank = (TextView) convertView.findViewById(R.id.rank);
        TextView rankDifference = (TextView) convertView.findViewById(R.id.rank_difference);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView points = (TextView) convertView.findViewById(R.id.points);
        TextView pointsMatch = (TextView) convertView.findViewById(R.id.points_match);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        image.setTag(getId());
        ImageView imageRank = (ImageView) convertView.findViewById(R.id.rank_difference_image);
        rank.setText("" + getRank());
        // A positive value means the entry moved up: previous rank 9 and rank 7 give "+2" with the
        // up icon, while previous 5 and rank 7 give "-2" with the down icon.
        int rd = getPreviousRank() - getRank();
        if (rd > 0) {
            rankDifference.setText("+" + rd);
            imageRank.setImageResource(R.drawable.ic_up);
        } else if (rd < 0) {
            rankDifference.setText("" + rd);
            imageRank.setImageResource(R.drawable.ic_down);
        } else {
            rankDifference.setText("=");
            imageRank.setImageResource(R.drawable.ic_none);
        }

        name.setText(getName());
        if (id == myId) {
            name.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            name.setTypeface(Typeface.DEFAULT);
        }
        points.setText(convertView.getContext().getString(R.string.points_value, getPoints()));
        pointsMatch.setText("" + getPointsLastMatch());

        Log.d(TAG, "load " + getName());
        // Loads the picture from imageUrl into the row, passing it through the caller's transform.
        Ion.with(image).transform(transformation).load(getImageUrl());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's id, name, picture and stage go along as extras, so the opened screen
                // shows that user for this stage.
                Intent intent = new Intent(v.getContext(), UserResultsActivity.class);
                intent.putExtra(UserResultsActivity.KEY_USER_ID, getId());
                intent.putExtra(UserResultsActivity.KEY_USER_NAME, getName());
                intent.putExtra(UserResultsActivity.KEY_USER_IMAGE, getImageUrl());
                intent.putExtra(UserResultsActivity.KEY_STAGE_ID, getStage());
                v.getContext().startActivity(intent);
            }
        });
    }

}
