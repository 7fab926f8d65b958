/*
 * Shows the stored calls in a vertical RecyclerView, in reverse of Call's natural order. Once the
 * views are bound, afterView sets up the list, then the adapter, then the view model, whose call
 * list it observes for the lifetime of the view. Each list the view model emits is sorted and
 * handed to the adapter. onResume asks the view model to refresh, so the list reloads each time
 * the screen comes back.
 */
package com.norlatra.callmanager.menu.callLog;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.adapter.CallLogAdapter;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.viewModel.CallViewModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.Collections;
import java.util.List;

@EFragment(R.layout.fragment_call_log)
public class CallLogFragment extends Fragment {

    private CallLogAdapter callLogAdapter;
    private CallViewModel callViewModel;

    @ViewById(R.id.recycler_view_call_log)
    RecyclerView recyclerView;

    @AfterViews
    void afterView() {
        // The observer writes into callLogAdapter, so the adapter has to exist before
        // initializeCallViewModel registers the observer.
        initializeRecyclerView();
        initializeAdapter();
        initializeCallViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // callViewModel is assigned in afterView, which runs from onViewCreated, so it is set
        // before the fragment reaches onResume.
        callViewModel.refresh();
    }

    private void initializeRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }
    private void initializeAdapter() {
        callLogAdapter = new CallLogAdapter(getContext());
        recyclerView.setAdapter(callLogAdapter);
    }
    private void initializeCallViewModel() {
        callViewModel = new ViewModelProvider(this).get(CallViewModel.class);
        callViewModel.getAllCalls().observe(getViewLifecycleOwner(), new Observer<List<Call>>() {
            @Override
            public void onChanged(List<Call> calls) {
                // Sorts the emitted list in place, which requires Call to be Comparable; the
                // reversed comparator puts the greatest Call first.
                Collections.sort(calls, Collections.reverseOrder());
                callLogAdapter.setCallList(calls);
                // A full refresh is needed because sorting can move every row, not just the new
                // ones.
                callLogAdapter.notifyDataSetChanged();
            }
        });
    }

}
