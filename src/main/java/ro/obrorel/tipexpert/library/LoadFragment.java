package ro.obrorel.tipexpert.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ro.obrorel.tipexpert.library.analytics.Analytics;
import ro.obrorel.tipexpert.library.data.UserInfo;

import roboguice.util.RoboAsyncTask;

/**
 * This is a fragment which loads its data in the background
 *
 */
public abstract class LoadFragment extends BaseFragment {
    @Inject
    protected Analytics analytics;
    protected FrameLayout contentView;
    protected TextView errorView;

    @Inject
    protected UserInfo userInfo;

    private View loadView;

    /**
     * Final: subclasses supply only a content layout id. It is placed inside a frame that also
     * holds the progress and error views.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_load, container, false);
        contentView = (FrameLayout) view.findViewById(R.id.load_fragment_content);
        errorView = (TextView) view.findViewById(R.id.load_fragment_error);
        loadView = view.findViewById(R.id.load_fragment_progress);
        inflater.inflate(getContentLayoutId(), contentView);
        // Default failure text. Subclasses may replace it after a load.
        errorView.setText(getErrorStringId());
        return view;
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a logged-in user nothing loads and the views keep their inflated state.
        if (userInfo != null && userInfo.getLoginType() != -1) {
            if (isAutoSendScreenView()) {
                analytics.sendScreenView(getScreenName());
            }
            initializeView();
            updateData();
        } else {
            Log.d(TAG, "onViewCreated -> no user info");
        }
    }
    /**
     * Can be called again to reload. Only the progress view is visible while loading.
     */
    protected void updateData() {
        loadView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        new RoboAsyncTask<Object>(getActivity()) {
            @Override
            public Object call() throws Exception {
                try {
                    // The wait runs on the background thread. An interrupt just skips the rest of
                    // it.
                    Thread.sleep(getLoadDelay());
                } catch (Exception e) {

                }
                return loadData();
            }
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                loadView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                // Visibility is switched before the callback, so a subclass can still swap content
                // for the error view. A fragment replaced while loading has no activity left to show
                // the result in.
                if (isAdded()) {
                    onLoadFinished(result);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                loadView.setVisibility(View.GONE);
                // contentView stays hidden and the error text from getErrorStringId shows.
                errorView.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * @return load delay in milliseconds
     */
    protected int getLoadDelay() {
        return 0;
    }
    /**
     * indicates if it should send screen info to Analytics
     * @return auto send screen info to analytics
     */
    protected boolean isAutoSendScreenView() {
        return true;
    }
    protected String getScreenName() {
        // Removes every "Fragment", e.g. "LeagueTopFragment" becomes "LeagueTop".
        return this.getClass().getSimpleName().replace("Fragment", "");
    }
    /**
     * @return Layout resource ID
     */
    protected abstract int getContentLayoutId();
    /**
     * @return The string resource from strings.xml to show when the load fails
     */
    protected abstract int getErrorStringId();
    /**
     * Runs on the main thread before the first load.
     */
    protected abstract void initializeView();
    /**
     * Executed on background thread
     * @return loaded data
     * @throws Exception
     */
    protected abstract Object loadData() throws Exception;
    /**
     * Runs on the main thread after a successful load. The result may be null.
     */
    protected abstract void onLoadFinished(Object result);
}
