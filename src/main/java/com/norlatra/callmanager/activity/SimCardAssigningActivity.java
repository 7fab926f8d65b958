/*
 * Lets the user match the two SIM serial numbers seen in the last week's calls to the two SIM
 * slots. afterViews must run only after the view fields are bound. It creates the repository,
 * labels both radio groups with each slot's stored phone number, links the groups, then reads the
 * call log: each of the first two per-SIM lists gives a serial number and up to eight rows of
 * text. onClickSave accepts a choice only when each group has exactly one button checked. It then
 * stores the serials in the chosen slots, opens MainActivity_, calls LastPhoneCallLog.saveData and
 * closes this screen.
 */
package com.norlatra.callmanager.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norlatra.callmanager.CallLogData;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.functions.LastPhoneCallLog;
import com.norlatra.callmanager.model.CallPhoneLog;
import com.norlatra.callmanager.model.CallSimLog;
import com.norlatra.callmanager.simCard.SimCard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SimCardAssigningActivity extends AppCompatActivity {

    /**
     * Maximum rows of recent calls listed under each SIM column.
     */
    private static final int NUMBER_OF_ROW = 8;
    public static final long ONE_DAYS_MILLISECONDS = 24*60*60*1000L;
    /**
     * Seven days, 7 × 86,400,000 = 604,800,000 ms, used as the look-back window for the call log
     * query.
     */
    public static final long TIME_BACK_IN_MILLIS = 7*ONE_DAYS_MILLISECONDS;

    /**
     * Package-private and unassigned here; SimCardAssigningActivity_.onViewChanged fills these
     * before afterViews runs, so nothing may touch them earlier.
     */
    RadioGroup rgFirst;
    RadioGroup rgSecond;
    RadioButton rbFirstSim1;
    RadioButton rbFirstSim2;
    RadioButton rbSecondSim1;
    RadioButton rbSecondSim2;
    LinearLayout linearLayoutTxtSim1;
    LinearLayout linearLayoutTxtSim2;

    private SimRepository simRepository;
    /**
     * ICC IDs read from the newest call log data in initNumberFields and written to the repository
     * by saveSimIccId.
     */
    private String sim1SerialNumber;
    private String sim2SerialNumber;

    /**
     * The repository is created first because initRadioButtonLabel reads from it.
     */
    void afterViews() {
        simRepository = new SimRepository(this);
        initRadioButtonLabel();
        setOnCheckedChangeListenerForRadioGroup();
        initNumberFields();
    }

    /**
     * Rejects the choice with a toast unless each group has exactly one button checked; neither
     * and both count as invalid.
     */
    void onClickSave(){
        if (isOnlyOneRadioButtonSelected(rbFirstSim1, rbFirstSim2) 
                && isOnlyOneRadioButtonSelected(rbSecondSim1, rbSecondSim2)) {
            saveSimIccId();
            startActivity(new Intent(this, MainActivity_.class));
            LastPhoneCallLog.saveData(this);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.not_assigning_label), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveSimIccId() {
        // First group SIM1 with second group SIM2 keeps the mapping straight; the opposite pair
        // swaps which serial goes to which slot. Any other combination writes nothing.
        if (rbFirstSim1.isChecked() && rbSecondSim2.isChecked()) {
            simRepository.updateSerialNumber(SimCard.SlotType.FIRST.getIndex(), SimCard.getCorrectIccIdNumber(sim1SerialNumber));
            simRepository.updateSerialNumber(SimCard.SlotType.SECOND.getIndex(), SimCard.getCorrectIccIdNumber(sim2SerialNumber));
        } else if (rbFirstSim2.isChecked() && rbSecondSim1.isChecked()) {
            simRepository.updateSerialNumber(SimCard.SlotType.FIRST.getIndex(), SimCard.getCorrectIccIdNumber(sim2SerialNumber));
            simRepository.updateSerialNumber(SimCard.SlotType.SECOND.getIndex(), SimCard.getCorrectIccIdNumber(sim1SerialNumber));
        }
    }

    private void initRadioButtonLabel() {
        // Both groups get identical labels, such as "SIM1(<number stored for the first slot>)".
        String sim1 = simRepository.getPhoneNumber(SimCard.SlotType.FIRST.getIndex());
        String sim2 = simRepository.getPhoneNumber(SimCard.SlotType.SECOND.getIndex());
        rbFirstSim1.setText("SIM1(" + sim1 + ")");
        rbFirstSim2.setText("SIM2(" + sim2 + ")");
        rbSecondSim1.setText("SIM1(" + sim1 + ")");
        rbSecondSim2.setText("SIM2(" + sim2 + ")");
    }

    private void initNumberFields() {
        // The window runs from seven days before now up to now.
        List<CallSimLog> simLogs = new CallLogData(this).getCallSimLogList(System.currentTimeMillis() - TIME_BACK_IN_MILLIS, System.currentTimeMillis());

        // Needs at least two per-SIM lists, each with at least one entry, because get(0) and
        // get(1) are read without a size check.
        List<CallPhoneLog> simLog1 = simLogs.get(0).getCallPhoneLogList();
        sim1SerialNumber = simLog1.get(0).getSimIccId();
        List<CallPhoneLog> simLog2 = simLogs.get(1).getCallPhoneLogList();
        sim2SerialNumber = simLog2.get(0).getSimIccId();

        // Rows are added alternately to the two columns, so each column gets min(list size, 8)
        // TextViews.
        for (int row = 0; row < NUMBER_OF_ROW; row++) {
            setDataInLinearLayout(row, linearLayoutTxtSim1, simLog1);
            setDataInLinearLayout(row, linearLayoutTxtSim2, simLog2);
        }
    }

    private void setDataInLinearLayout(int row, LinearLayout linearLayout, List<CallPhoneLog> simLog) {
        // Row indexes past the end of a shorter list add nothing; a list of 3 calls yields 3 rows.
        if (simLog.size() > row) {
            linearLayout.addView(createTextView(simLog.get(row)));
        }
    }

    private TextView createTextView(CallPhoneLog callPhoneLog) {
        // Builds text such as "dd-MM-yyyy HH:mm: <number> (<name>)". The bracketed name is added
        // only when it is non-null and non-empty.
        StringBuilder stringBuilder = new StringBuilder(getFormatDate(callPhoneLog));
        stringBuilder.append(": ").append(callPhoneLog.getSubjectPhoneNumber());
        String name = callPhoneLog.getCachedName();
        if(name != null && !name.isEmpty()){
            stringBuilder.append(" ").append("(").append(name).append(")");
        }
        TextView textView = new TextView(this);
        textView.setText(stringBuilder.toString());
        textView.setTextSize(14);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        textView.setTextColor(ContextCompat.getColor(this, R.color.assigningSimText));
        return textView;
    }

    private String getFormatDate(CallPhoneLog log) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(log.getDate());
        // A new formatter is made on each call, using the default locale and the time zone of
        // Calendar.getInstance().
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return simpleDateFormat.format(calendar.getTime());
    }

    // Keeps both groups mirrored so each SIM is assigned to exactly one slot.
    private void setOnCheckedChangeListenerForRadioGroup() {
        // Once the first group has exactly one choice, the second group is set to the other SIM;
        // for example, picking SIM1 here checks SIM2 below. The second group's listener then
        // writes back states the first group already has, so the exchange stops there.
        rgFirst.setOnCheckedChangeListener((radioGroup, i) -> {
            if (isOnlyOneRadioButtonSelected(rbFirstSim1, rbFirstSim2)) {
                rbSecondSim1.setChecked(rbFirstSim2.isChecked());
                rbSecondSim2.setChecked(rbFirstSim1.isChecked());
            }
        });

        // Mirror of the listener above, so a change in either group keeps the two choices
        // opposite.
        rgSecond.setOnCheckedChangeListener((radioGroup, i) -> {
            if (isOnlyOneRadioButtonSelected(rbSecondSim1, rbSecondSim2)) {
                rbFirstSim2.setChecked(rbSecondSim1.isChecked());
                rbFirstSim1.setChecked(rbSecondSim2.isChecked());
            }
        });
    }

    private Boolean isOnlyOneRadioButtonSelected(RadioButton rbSim1, RadioButton rbSim2) {
        // Exclusive-or of the two checked states; it returns true only for one-checked-one-not.
        return !rbSim1.isChecked() && rbSim2.isChecked() || rbSim1.isChecked() && !rbSim2.isChecked();
    }
}
