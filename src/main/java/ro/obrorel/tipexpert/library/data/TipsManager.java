/*
 * Caches the user's tips from the web service for ten minutes and splits them into finished games
 * (team 1 final score of zero or more) and open games (negative score). Stats for each game are
 * fetched once, asynchronously, and kept by game id. clear() drops both caches, so the next read
 * fetches again.
 */
package ro.obrorel.tipexpert.library.data;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Vector;

import roboguice.util.RoboAsyncTask;

@Singleton
public class TipsManager {
	/**
	 * Cache lifetime in milliseconds: 10*60*1000 = 600000, which is ten minutes.
	 */
	private static final int TIME_CACHE_TIPS = 10*60*1000;
	private HashMap<Integer, TipStats> stats;
	private Vector<Tip> tips;
	private long lastTipLoad;
	private Context context;
	private Handler handler;
	private WSHelper wsHelper;
	private UserInfo userInfo;

	@Inject
	public TipsManager(Context context, WSHelper wsHelper, UserInfo userInfo) {
		stats = new HashMap<Integer, TipStats>();
		lastTipLoad = 0;
		this.context = context;
		handler = new Handler(context.getMainLooper());
		this.wsHelper = wsHelper;
		this.userInfo = userInfo;
	}

	public Vector<Tip> getAllTips() {
		// Reloads when nothing is cached or the last load is older than the lifetime. If the tips
		// were loaded at time t, a call at t+9 min reuses the list and a call at t+11 min fetches
		// it again.
		if(tips == null || System.currentTimeMillis() - lastTipLoad > TIME_CACHE_TIPS){
			tips = wsHelper.getTips(userInfo.getId(), userInfo.getToken());
			lastTipLoad = System.currentTimeMillis();
		}

		return tips;
	}

	public Vector<Tip> getResults() {
		Vector<Tip> result = new Vector<Tip>();
		Vector<Tip> tips = getAllTips();
		for (Tip tip : tips) {
			if(tip.getFinalscore_team1() >= 0){
				// Inserting at index 0 reverses the order, so finished tips A, B, C come back as
				// C, B, A.
				result.add(0, tip);
			}
		}
		return result;
	}

	public Vector<Tip> getTips() {
		Vector<Tip> result = new Vector<Tip>();
		Vector<Tip> tips = getAllTips();
		for (Tip tip : tips) {
			if(tip.getFinalscore_team1() < 0){
				result.add(tip);
			}
		}
		return result;
	}

	public Tip getTip(int gameId) {
		// Tips not loaded yet, or dropped by clear(), are loaded first; a failed load finds none.
		if (tips == null && getAllTips() == null) {
			return null;
		}
		for (Tip tip : tips) {
			if(tip.getGameId() == gameId){
				return tip;
			}
		}
		return null;
	}

	public void loadTipStats(final int gameId, final LoadTipStatsListener listener){
		TipStats tipStats = stats.get(gameId);
		// A cached entry calls the listener at once, before this method returns; otherwise the
		// listener is called later from the task's callbacks.
		if(tipStats != null){
			listener.onLoadTipStatsSuccess(tipStats);
		} else {
			new RoboAsyncTask<TipStats>(context) {

				@Override
				public TipStats call() throws Exception {
					return wsHelper.getGameStats(gameId);
				}

				@Override
				protected void onSuccess(TipStats tipStats) throws Exception {
					super.onSuccess(tipStats);
					stats.put(gameId, tipStats);
					listener.onLoadTipStatsSuccess(tipStats);
				}

				@Override
				protected void onException(Exception e) throws RuntimeException {
					super.onException(e);
					listener.onLoadTipStatsException(e);
				}
			}.execute();
		}
	}

	public void clear() {
		tips = null;
		stats.clear();
	}
}
