/*
 * RecyclerView adapter that shows Call records as rows of row_call_log. setCallList must be called
 * before the RecyclerView asks for items, because getItemCount reads callList directly.
 * onBindViewHolder fills time, date, number, duration and a "SIMn" label for each row. It also
 * hands the call type to CallImageSetter for the icon.
 */
package com.norlatra.callmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.data.call.Call;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.functions.CallImageSetter;

import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> {

    /**
     * Null until setCallList is called.
     */
    private List<Call> callList;
    private Context context;

    public CallLogAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CallLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_call_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CallLogAdapter.ViewHolder holder, int position) {
        Call call = callList.get(position);
        // Keeps the first five characters, so "14:07:33" shows as "14:07". The date keeps its
        // first ten characters. Shorter strings throw StringIndexOutOfBoundsException.
        holder.time.setText(call.getStartCallTime().substring(0, 5));
        holder.date.setText(call.getDate().substring(0, 10));
        holder.number.setText(call.getSubjectPhoneNumber());
        // Localized label, then the duration in seconds, for example "<label> 42 s".
        holder.duration.setText(context.getString(R.string.duration_of_call) + " " + call.getDuration() + " s");
        // Label is the repository slot plus one, so slot 0 shows as "SIM1".
        holder.simId.setText(String.format("SIM%s", getSimNumber(call.getSimId().intValue())));
        CallImageSetter.setImage(context, call.getType(), holder.number, holder.imageCallType);
    }

    @Override
    public int getItemCount() {
        return callList.size();
    }

    /**
     * Keeps the caller's list reference and refreshes every row; no diffing is done.
     */
    public void setCallList(List<Call> callList) {
        this.callList = callList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView time;
        TextView date;
        TextView number;
        ImageView imageCallType;
        TextView duration;
        TextView simId;

        public ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            date = itemView.findViewById(R.id.tv_date);
            number = itemView.findViewById(R.id.tv_number);
            imageCallType = itemView.findViewById(R.id.iv_call_type);
            duration = itemView.findViewById(R.id.tv_line1);
            simId = itemView.findViewById(R.id.tv_sim_id);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private int getSimNumber(int simId) {
        // A new repository is created on every bind, which means one per visible row update.
        SimRepository simRepository = new SimRepository(context);
        return simRepository.getSimSlotBySimId(simId) + 1;
    }
}
