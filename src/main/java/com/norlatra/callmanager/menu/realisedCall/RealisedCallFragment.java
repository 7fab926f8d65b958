/*
 * Loads call records from a remote list and shows them through RealisedCallAdapter. Loading takes
 * two requests. The first, sent without pagination, yields the list metadata. The second asks for
 * the total item count on page one, and its data is turned into Bp2Call objects and shown. While
 * loading, a progress bar is visible and the window ignores touches. Every end of the load closes
 * it, and the adapter shows and closes the same bar through ProgressBarListener. A failure at
 * either step shows a download-error toast.
 */
package com.norlatra.callmanager.menu.realisedCall;

import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.OnProgressBarListener;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.api.ApiProperties;
import com.norlatra.callmanager.functions.Bp2CallReader;
import com.norlatra.callmanager.list.LegacyListService;
import com.norlatra.callmanager.list.model.LegacyData;
import com.norlatra.callmanager.list.model.ListMetaData;
import com.norlatra.callmanager.list.model.Pagination;
import com.norlatra.callmanager.model.lists.Bp2Call;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EFragment(R.layout.fragment_realised_call)
public class RealisedCallFragment extends Fragment {

    /**
     * Created in afterView and used again by LegacyListPaginationListener for the second request.
     */
    private ApiProperties apiProperties;
    private LegacyListService legacyListService;
    private RealisedCallAdapter realisedCallAdapter;

    @ViewById(R.id.recycler_view_realised_call)
    RecyclerView recyclerView;

    @ViewById(R.id.progress_bar)
    ProgressBar progressBar;

    @AfterViews
    void afterView() {
        // Shown before any request, so touches stay blocked through both steps of the load.
        showProgressBar();
        apiProperties = new ApiProperties(getContext());
        legacyListService = new LegacyListService(getContext());
        // The first request only serves to learn the size of the list; its result goes to
        // LegacyListPaginationListener.
        legacyListService.getList(apiProperties.getListIdReadCallLog(), new LegacyListPaginationListener());
    }

    private void initializeAdapter(List<Bp2Call> bp2CallList) {
        // ProgressBarListener routes the adapter's show and close calls to this fragment's
        // progress-bar methods.
        realisedCallAdapter = new RealisedCallAdapter(getContext(), bp2CallList, new ProgressBarListener());
        recyclerView.setAdapter(realisedCallAdapter);
    }

    private void initializeRecyclerView() {
        // Called only once data has arrived, just before the adapter is set.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        // The flag is set on the whole activity window, so touches are blocked outside this
        // fragment as well until closeProgressBar clears it.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    private void closeProgressBar() {
        progressBar.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Handles the second, paginated response; it closes the progress bar whether or not data
     * arrived.
     */
    private class LegacyListBp2CallListener implements OnFinishListener<LegacyData> {
        @Override
        public void finish(LegacyData legacyData) {
            if (legacyData != null) {
                List<Bp2Call> bp2CallList = Bp2CallReader.getBp2CallFromLegacyData(legacyData);
                // The layout manager is set before the adapter.
                initializeRecyclerView();
                initializeAdapter(bp2CallList);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.data_download_error), Toast.LENGTH_SHORT).show();
            }
            closeProgressBar();
        }
    }

    /**
     * Handles the first response; on success it starts the second request and leaves the progress
     * bar up for the next listener to close.
     */
    private class LegacyListPaginationListener implements OnFinishListener<LegacyData> {
        @Override
        public void finish(LegacyData legacyData) {
            if (legacyData != null) {
                // The legacy list and its metadata are dereferenced without checks, so a non-null
                // response must carry both.
                ListMetaData listMetaData = legacyData.getLegacyList().getListMetaData();
                // The total item count from the first response asks for every row, on page one.
                Pagination pagination = new Pagination(
                        listMetaData.getTotalItemsCount(),
                        "1"
                );
                // For example, a total of 250 asks for one page of 250 rows.
                legacyListService.getList(apiProperties.getListIdReadCallLog(), new LegacyListBp2CallListener(), pagination);
            } else {
                Toast.makeText(getContext(), getContext().getString(R.string.data_download_error), Toast.LENGTH_SHORT).show();
                // Closed here only on failure, because no second request follows to close it.
                closeProgressBar();
            }
        }
    }

    /**
     * Passed to the adapter so its update requests reuse this fragment's progress bar and touch
     * blocking.
     */
    private class ProgressBarListener implements OnProgressBarListener {
        @Override
        public void show() {
            showProgressBar();
        }

        @Override
        public void close() {
            closeProgressBar();
        }
    }
}
