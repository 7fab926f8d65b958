/*
 * Loads one page of a server-side list through the Retrofit Bp2Api getList call and hands the
 * parsed LegacyData to a listener asynchronously. The request body is built as a JSON string from
 * the list id and pagination, and the token comes from the stored credentials. A non-2xx response
 * or a network failure delivers null to the listener and writes a debug log. The two-argument
 * overload asks for the first page with ten items.
 */
package com.norlatra.callmanager.list;

import android.content.Context;
import android.util.Log;

import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.api.Bp2Api;
import com.norlatra.callmanager.api.RetrofitClient;
import com.norlatra.callmanager.data.AppPrefs;
import com.norlatra.callmanager.list.model.LegacyData;
import com.norlatra.callmanager.list.model.Pagination;
import com.norlatra.callmanager.model.UserCredentials;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LegacyListService {

    private static final String TAG = LegacyListService.class.getSimpleName();

    /**
     * Defaults used by the two-argument getList overload.
     */
    private static final String PAGES_DEFAULT_VALUE = "1";
    private static final String ITEMS_COUNT_DEFAULT_VALUE = "10";

    private Context context;

    public LegacyListService(Context context) {
        this.context = context;
    }

    /**
     * Credentials are reloaded on each call. listId, page and itemsPerPage go into the body
     * unquoted, so listId "5", page "2" and 10 items give {"listId":5,
     * "pagination":{"page":2,"itemsPerPage":10}, "sort": {}, "search": {}}.
     */
    public void getList(final String listId, final OnFinishListener<LegacyData> listener, final Pagination pagination) {
        UserCredentials userCredentials = new AppPrefs().loadUserCredentials(context);
        RetrofitClient.getInstance(context).create(Bp2Api.class).getList("{\"listId\":" + listId + ", \"pagination\":{\"page\":" + pagination.getPage() + ",\"itemsPerPage\":" + pagination.getItemsPerPage() + "}, \"sort\": {}, \"search\": {}}", userCredentials.getToken()).enqueue(new Callback<LegacyData>() {
            @Override
            public void onResponse(Call<LegacyData> call, Response<LegacyData> response) {
                if (response.isSuccessful()) listener.finish(response.body());
                else errorDataDownload(listener, String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<LegacyData> call, Throwable t) {
                // The throwable's text is only logged; the listener sees the same null as for an
                // HTTP error.
                errorDataDownload(listener, String.valueOf(t));
            }
        });
    }

    public void getList(final String listId, final OnFinishListener<LegacyData> listener) {
        // Lombok's all-args constructor follows field order, so this is itemsPerPage "10" and page
        // "1".
        getList(listId, listener, new Pagination(ITEMS_COUNT_DEFAULT_VALUE, PAGES_DEFAULT_VALUE));
    }

    /**
     * null is the only failure signal, so callers must check for it; the message goes to the debug
     * log only.
     */
    private void errorDataDownload(OnFinishListener<LegacyData> listener, String message) {
        listener.finish(null);
        Log.d(TAG, message);
    }
}
