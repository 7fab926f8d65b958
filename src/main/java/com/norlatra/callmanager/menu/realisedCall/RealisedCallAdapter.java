/*
 * Lists calls from a Bp2Call list, one row each, showing start time, number, duration and a
 * call-type icon. Tapping a row toggles a hidden action area. Its button sends the call's id to
 * ApiUpdateData with a ProjectTaskBody of "1", and the host's progress bar stays up until the
 * reply arrives. A reply containing "updatedRecordPks" removes that call from the list and its row
 * from the view. Any other reply shows an error toast. In both cases the progress bar is closed
 * afterwards.
 */
package com.norlatra.callmanager.menu.realisedCall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.OnFinishListener;
import com.norlatra.callmanager.OnProgressBarListener;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.functions.ApiUpdateData;
import com.norlatra.callmanager.functions.CallImageSetter;
import com.norlatra.callmanager.model.lists.Bp2Call;
import com.norlatra.callmanager.retrofitModel.ProjectTaskBody;

import java.util.List;

public class RealisedCallAdapter extends RecyclerView.Adapter<RealisedCallAdapter.ViewHolder> {

    /**
     * Success is decided by a plain substring match on the reply text; the reply is not parsed.
     */
    private static final String RESPONSE_SUCCESSFUL_LABEL = "updatedRecordPks";
    /**
     * The same list object the caller passed in, so removals made here are visible through the
     * caller's reference too.
     */
    private List<Bp2Call> bp2CallList;
    private Context context;
    private OnProgressBarListener onProgressBarListener;

    public RealisedCallAdapter(Context context, List<Bp2Call> bp2CallList, OnProgressBarListener onProgressBarListener) {
        this.context = context;
        this.bp2CallList = bp2CallList;
        this.onProgressBarListener = onProgressBarListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_realised_call, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Bp2Call bp2Call = bp2CallList.get(position);

        // Keeps the first five characters, for example "14:32:10" becomes "14:32"; a string
        // shorter than five characters throws StringIndexOutOfBoundsException.
        String startCallTime = bp2Call.getStartCallTime().substring(0, 5);

        holder.time.setText(startCallTime);
        holder.number.setText(bp2Call.getSubjectPhoneNumber());
        // Shows the localized label, a space, then the seconds, for example "<label> 42 s".
        holder.duration.setText(
                context.getString(R.string.duration_of_call)
                + " "
                + bp2Call.getTotalDuration() + " s");
        holder.btnNotMonitoring.setText(context.getString(R.string.not_monitoring));
        // A reused holder may come from an expanded row, so every bound row starts collapsed.
        holder.rowFunctionLinearLayout.setVisibility(View.GONE);
        CallImageSetter.setImage(context, bp2Call.getType(), holder.number, holder.imageCallType);
    }

    @Override
    public int getItemCount() {
        return bp2CallList.size();
    }

    /**
     * Looks up the row's views once, wires the action button to the update request, and makes the
     * whole row toggle the action area.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView time, number, duration;
        ImageView imageCallType;
        Button btnNotMonitoring;
        LinearLayout rowFunctionLinearLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            number = itemView.findViewById(R.id.tv_number);
            imageCallType = itemView.findViewById(R.id.iv_call_type);
            duration = itemView.findViewById(R.id.tv_line1);
            btnNotMonitoring = itemView.findViewById(R.id.btnNotMonitoring);
            rowFunctionLinearLayout = itemView.findViewById(R.id.row_function);

            btnNotMonitoring.setOnClickListener(view -> {
                // The progress bar stays up, and touches stay blocked, until
                // ApiUpdateDataListener.finish closes it.
                onProgressBarListener.show();
                // The position is read when the button is tapped; the same value is kept in the
                // listener and used when the reply arrives.
                String id = bp2CallList.get(getAdapterPosition()).getId();
                ApiUpdateData apiUpdateData = new ApiUpdateData(
                        context,
                        id,
                        new ApiUpdateDataListener(getAdapterPosition())
                );
                // The tapped call's id was given to ApiUpdateData above; the body always carries
                // the value "1".
                apiUpdateData.update(new ProjectTaskBody("1"));
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            expandingRow();
        }
        /**
         * expanding sheet and showing optional menu
         */
        private void expandingRow() {
            // GONE becomes VISIBLE; any other state, including INVISIBLE, becomes GONE.
            if (rowFunctionLinearLayout.getVisibility() == View.GONE) {
                rowFunctionLinearLayout.setVisibility(View.VISIBLE);
            } else {
                rowFunctionLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Carries the row position captured at click time to the reply handler.
     */
    private class ApiUpdateDataListener implements OnFinishListener<String> {
        private int adapterPosition;

        public ApiUpdateDataListener(int adapterPosition) {
            this.adapterPosition = adapterPosition;
        }

        @Override
        public void finish(String result) {
            // A null result counts as a failure, the same as a reply without the marker.
            if (result != null && result.contains(RESPONSE_SUCCESSFUL_LABEL)) {
                // Removing from the list before notifyItemRemoved keeps getItemCount in step, so
                // only that row animates out and later rows shift up by one.
                bp2CallList.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
            } else {
                Toast.makeText(
                        context,
                        context.getString(R.string.update_data_error),
                        Toast.LENGTH_SHORT
                ).show();
            }
            // Runs on both paths, so the window takes touches again whatever the result.
            onProgressBarListener.close();
        }
    }
}
