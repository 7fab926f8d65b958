/*
 * Shows a non-cancelable first-setup dialog for the device's active SIM subscriptions: it prefills
 * each number, offers a per-SIM monitoring checkbox, and on save sends the numbers out and
 * rebuilds the local SIM table. showPopup binds the views, and setDataOfSlot captures sim1 and
 * sim2 from the subscriptions that the later steps read and modify. saveData validates the fields
 * and chains the external saves; the last callback runs processSimData. That method either routes
 * to SIM assignment, when two slots are used and a serial is empty, or starts the monitoring
 * service if requested and closes the dialog. In both cases it then replaces all stored SIM rows.
 */
package com.norlatra.callmanager.simCard;

import static com.norlatra.callmanager.functions.CallMonitoring.getMonitoringTypeFromCheckbox;
import static com.norlatra.callmanager.functions.PhoneNumberChanger.getNumberWithCallCode;
import static com.norlatra.callmanager.functions.PhoneNumberChanger.isCorrectDigitLength;
import static com.norlatra.callmanager.simCard.SimCard.USAGE_ONE_SLOT;
import static com.norlatra.callmanager.simCard.SimCard.USAGE_TWO_SLOTS;
import static com.norlatra.callmanager.simCard.SimCard.getNumberOfUsageSlot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.norlatra.callmanager.CallLogData;
import com.norlatra.callmanager.CallMonitoringNotificationService;
import com.norlatra.callmanager.R;
import com.norlatra.callmanager.activity.SimCardAssigningActivity;
import com.norlatra.callmanager.activity.SimCardAssigningActivity_;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.exceptions.SlotOfSimCardNotFoundException;
import com.norlatra.callmanager.functions.LastPhoneCallLog;
import com.norlatra.callmanager.functions.saveNumber.function.SaveNumberPerformer;
import com.norlatra.callmanager.simCard.SimCard.SlotType;

public class CreateSimCardPopup {

    private Context context;
    private Dialog dialog;
    private TextView tvSlotFirst;
    private TextView tvSlotSecond;
    private EditText etSlotFirst;
    private EditText etSlotSecond;
    private CheckBox checkBoxSim1;
    private CheckBox checkBoxSim2;
    private ProgressBar progressBar;
    private Button btnSave;
    /**
     * Snapshots taken when the popup is shown; sim2 stays null in one-slot mode. saveDataToDb
     * later sets their number and monitoring value before inserting them.
     */
    private SimCard sim1;
    private SimCard sim2;
    private SimRepository simRepository;


    public CreateSimCardPopup(Context context) {
        this.context = context;
        simRepository = new SimRepository(context);
    }

    public void showPopup() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through the dismiss in processSimData; in the
        // assignment branch it stays open.
        dialog.setCancelable(false);

        initView();

        setDataOfSlot();

        dialog.show();
    }

    private void initView() {
        tvSlotFirst = dialog.findViewById(R.id.tv_slot_first);
        tvSlotSecond = dialog.findViewById(R.id.tv_slot_second);

        etSlotFirst = dialog.findViewById(R.id.et_slot_first);
        etSlotSecond = dialog.findViewById(R.id.et_slot_second);

        checkBoxSim1 = dialog.findViewById(R.id.checkBox_sim1);
        checkBoxSim2 = dialog.findViewById(R.id.checkBox_sim2);

        progressBar = dialog.findViewById(R.id.progress_bar);

        btnSave = dialog.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(view -> saveData());
    }

    /**
     * For slot counts other than 1 or 2, sim1 and sim2 stay null and both rows stay visible.
     */
    private void setDataOfSlot() {
        if (getNumberOfUsageSlot(context) == USAGE_ONE_SLOT) {
            sim1 = setSlot(SlotType.FIRST, tvSlotFirst, etSlotFirst, checkBoxSim1);
            hideFieldForSecondSlot();
        } else if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            sim1 = setSlot(SlotType.FIRST, tvSlotFirst, etSlotFirst, checkBoxSim1);
            sim2 = setSlot(SlotType.SECOND, tvSlotSecond, etSlotSecond, checkBoxSim2);
        }
    }

    /**
     * Fills one row the same way as the edit dialog, also labels its monitoring checkbox, and
     * returns the SimCard so the caller can keep it for saving.
     */
    private SimCard setSlot(SimCard.SlotType slotType,
                            TextView tvSlot,
                            EditText etSlot,
                            CheckBox checkBoxSim) {

        SimCard sim = SimCard.createFromSubscription(context, slotType);

        String operatorName = sim.getCarrierName();
        String operatorText = "";
        if (operatorName != null && !operatorName.isEmpty()) {
            operatorText = operatorName;
        }
        tvSlot.setText(String.format("SIM %s %s", slotType.getIndex() + 1, operatorText));

        // Prefer the number reported by the SIM, otherwise fall back to the locally saved one
        if (sim.getPhoneNumber() != null && !sim.getPhoneNumber().isEmpty()) {
            etSlot.setText(sim.getPhoneNumber());
        } else if (simCardHaveSavedNumber(slotType)) {
            etSlot.setText(simRepository.getPhoneNumber(slotType.getIndex()));
        }

        // Example: for SECOND the checkbox reads the sim_checkbox_label string followed by " SIM
        // 2".
        checkBoxSim.setText(context.getString(R.string.sim_checkbox_label) + String.format(" SIM %s", slotType.getIndex() + 1));

        // getCorrectIccIdNumber never returns null, so isEmpty is safe here. An empty serial in
        // either slot switches the save button to the "next" label, and nothing in this dialog
        // switches it back.
        if (sim.getSerialNumber().isEmpty()) {
            btnSave.setText(context.getString(R.string.btn_next_label));
        }

        return sim;
    }

    /**
     * Unlike the edit dialog, this also hides the second checkbox, so isMonitoringRequired reads
     * only the first one in one-slot mode.
     */
    private void hideFieldForSecondSlot() {
        tvSlotSecond.setVisibility(View.GONE);
        etSlotSecond.setVisibility(View.GONE);
        checkBoxSim2.setVisibility(View.GONE);
    }

    /**
     * Same two-stage validation and chained external saves as the edit dialog; the progress bar
     * stays visible until processSimData runs from the last callback.
     */
    private void saveData() {
        if (isPhoneNumberOfSlotNoEmpty()) {
            if (isPhoneNumberOfSlotCorrectDigitLength()) {

                progressBar.setVisibility(View.VISIBLE);

                SaveNumberPerformer simDataSavePerformer = new SaveNumberPerformer(context);
                simDataSavePerformer.saveNumberToExternalDb(getNumberWithCallCode(etSlotFirst.getText().toString()),
                        type1 -> {
                            if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
                                simDataSavePerformer.saveNumberToExternalDb(getNumberWithCallCode(etSlotSecond.getText().toString()),
                                        type2 -> processSimData());
                            } else {
                                processSimData();
                            }
                        });
            } else {
                Toast.makeText(context, context.getString(R.string.not_correct_number_format), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.insert_number_of_sim), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: two slots with sim2's serial empty leads to SIM assignment and leaves the dialog
     * open. Two slots with both serials set, or one slot, starts monitoring if any box is checked,
     * closes the dialog and saves the last call log. saveDataToDb runs after either branch.
     */
    private void processSimData() {
        progressBar.setVisibility(View.GONE);
        // sim1 and sim2 are both non-null here only if the active subscription count still matches
        // the one seen when the popup was shown.
        if (isUsageTwoSlotsAndSimIccIdIsEmpty()) {
            startSimCardAssigning();
        } else {
            startMonitoringNotificationIfRequired();
            dialog.dismiss();
            LastPhoneCallLog.saveData(context);
        }
        saveDataToDb();
    }

    /**
     * Opens the assignment screen only when the call log holds at least two SIM calls in the
     * window ending now; otherwise it explains that too few calls are registered.
     */
    private void startSimCardAssigning() {
        CallLogData callLogData = new CallLogData(context);
        // calls from the last seven days
        if (callLogData.getCallSimLogList(System.currentTimeMillis() - SimCardAssigningActivity.TIME_BACK_IN_MILLIS, System.currentTimeMillis()).size() >= 2) {
            context.startActivity(new Intent(context, SimCardAssigningActivity_.class));
        } else {
            showNotRegisteredCallsAlertDialog();
        }
    }

    /**
     * Compares each serial with "", the value getCorrectIccIdNumber returns for a missing ICC ID;
     * in one-slot mode the && short-circuits and the serials are not read.
     */
    private Boolean isUsageTwoSlotsAndSimIccIdIsEmpty() {
        return (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) &&
                (sim1.getSerialNumber().equals("") ||
                        sim2.getSerialNumber().equals(""));
    }

    /**
     * The DAY_VALUE placeholder in the message is replaced with getNumberOfDays(), for example
     * "7".
     */
    private void showNotRegisteredCallsAlertDialog() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.not_calls_log_registered_title_label))
                .setMessage(context.getString(R.string.not_calls_log_registered_label)
                        .replace("DAY_VALUE", String.valueOf(getNumberOfDays())))

                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Starts CallMonitoringNotificationService through ContextCompat.startForegroundService when
     * any visible monitoring box is checked.
     */
    private void startMonitoringNotificationIfRequired() {
        if (isMonitoringRequired()) {

            Intent serviceIntent = new Intent(context, CallMonitoringNotificationService.class);
            ContextCompat.startForegroundService(context, serviceIntent);
        }
    }

    /**
     * In two-slot mode one checked box is enough, for example SIM 2 checked and SIM 1 unchecked
     * gives true.
     */
    private Boolean isMonitoringRequired() {
        if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            return checkBoxSim1.isChecked() || checkBoxSim2.isChecked();
        } else {
            return checkBoxSim1.isChecked();
        }
    }

    /**
     * Fixed value used only in the alert text; it does not come from
     * SimCardAssigningActivity.TIME_BACK_IN_MILLIS, so changing one does not change the other.
     */
    private int getNumberOfDays() {
        return 7;
    }

    /**
     * True only when every used slot's field has text; any slot count other than 1 or 2 throws.
     */
    private Boolean isPhoneNumberOfSlotNoEmpty() {
        if (getNumberOfUsageSlot(context) == USAGE_ONE_SLOT) {
            return !etSlotFirst.getText().toString().isEmpty();
        } else if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            return !etSlotFirst.getText().toString().isEmpty() && !etSlotSecond.getText().toString().isEmpty();
        } else {
            throw new SlotOfSimCardNotFoundException("Slot of SIM card not found");
        }
    }

    /**
     * Applies isCorrectDigitLength to each used field under the same slot rules, throwing for
     * other counts.
     */
    private Boolean isPhoneNumberOfSlotCorrectDigitLength() {
        if (getNumberOfUsageSlot(context) == USAGE_ONE_SLOT) {
            return isCorrectDigitLength(etSlotFirst.getText().toString());
        } else if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            return isCorrectDigitLength(etSlotFirst.getText().toString()) &&
                    isCorrectDigitLength(etSlotSecond.getText().toString());
        } else {
            throw new SlotOfSimCardNotFoundException("Slot of SIM card not found");
        }
    }

    /**
     * Deleting all rows first leaves the table with only the SIMs captured in this dialog. Each
     * SimCard gets the number converted by getNumberWithCallCode and the monitoring value mapped
     * from its checkbox before it is inserted.
     */
    private void saveDataToDb() {

        simRepository.deleteAllRecords();

        sim1.setPhoneNumber(getNumberWithCallCode(etSlotFirst.getText().toString()));
        sim1.setMonitoring(getMonitoringTypeFromCheckbox(checkBoxSim1.isChecked()).getValue());
        saveDataOfSim(sim1, SlotType.FIRST);

        // The null check keeps the insert from reaching sim2 if the slot count rose to two after
        // the popup was shown with one slot.
        if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS && sim2 != null) {
            sim2.setPhoneNumber(getNumberWithCallCode(etSlotSecond.getText().toString()));
            sim2.setMonitoring(getMonitoringTypeFromCheckbox(checkBoxSim2.isChecked()).getValue());
            saveDataOfSim(sim2, SlotType.SECOND);
        }
    }

    /**
     * The row is keyed by the slot type's index (0 or 1), not by SimCard's slotIndex field from
     * the subscription.
     */
    private void saveDataOfSim(SimCard sim, SlotType slotType) {
        simRepository.insert(new Sim(slotType.getIndex(),
                sim.getSerialNumber(),
                sim.getPhoneNumber(),
                sim.getCarrierName(),
                sim.getMonitoring(),
                sim.getSyncDate()));
    }

    /**
     * True only when the repository holds a non-null, non-empty number for that index; the lookup
     * runs twice.
     */
    private Boolean simCardHaveSavedNumber(SlotType slotType) {
        return simRepository.getPhoneNumber(slotType.getIndex()) != null && !simRepository.getPhoneNumber(slotType.getIndex()).isEmpty();
    }

}
