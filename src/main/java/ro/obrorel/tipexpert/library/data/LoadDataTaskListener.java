/*
 * Callback told by LoadDataTask whether the data is loaded.
 */
package ro.obrorel.tipexpert.library.data;

public interface LoadDataTaskListener {

    void onDataLoaded( boolean success);
}
