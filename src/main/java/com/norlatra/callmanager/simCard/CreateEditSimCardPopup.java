/*
 * Shows a dialog for viewing and editing the phone number of each active SIM subscription, then
 * sends the numbers out and stores them. showPopup builds the dialog, binds its views and prefills
 * one or two slot rows, depending on how many active subscriptions getNumberOfUsageSlot reports.
 * The save button validates the fields, then chains saveNumberToExternalDb calls: the second
 * slot's save starts only inside the first one's callback. The last callback closes the dialog and
 * pushes the numbers to the view model and to the caller's two buttons. The view fields are
 * assigned in showPopup, so every other method depends on it having run first.
 */
package com.norlatra.callmanager.simCard;

import static com.norlatra.callmanager.functions.PhoneNumberChanger.getNumberWithCallCode;
import static com.norlatra.callmanager.functions.PhoneNumberChanger.isCorrectDigitLength;
import static com.norlatra.callmanager.simCard.SimCard.USAGE_ONE_SLOT;
import static com.norlatra.callmanager.simCard.SimCard.USAGE_TWO_SLOTS;
import static com.norlatra.callmanager.simCard.SimCard.getNumberOfUsageSlot;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.exceptions.SlotOfSimCardNotFoundException;
import com.norlatra.callmanager.functions.saveNumber.function.SaveNumberPerformer;
import com.norlatra.callmanager.simCard.SimCard.SlotType;
import com.norlatra.callmanager.viewModel.SimViewModel;

public class CreateEditSimCardPopup {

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
     * Buttons owned by the caller; after a save, updateDataInDb overwrites their text with the
     * number as typed.
     */
    private Button btnSim1;
    private Button btnSim2;
    private SimViewModel simViewModel;
    /**
     * Used only to read a previously stored number when the subscription reports none.
     */
    private SimRepository simRepository;


    public CreateEditSimCardPopup(Context context,
                                  Button btnSim1,
                                  Button btnSim2,
                                  SimViewModel simViewModel) {
        this.context = context;
        this.btnSim1 = btnSim1;
        this.btnSim2 = btnSim2;
        this.simViewModel = simViewModel;
        simRepository = new SimRepository(context);
    }

    /**
     * Each call creates a new Dialog and rebinds all view fields. setContentView must come before
     * initView because findViewById searches the dialog's content, and setDataOfSlot must follow
     * initView because it writes into those views.
     */
    public void showPopup() {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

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
        // Clicking save runs validation and the chained external saves; the dialog stays open
        // until the last callback.
        btnSave.setOnClickListener(view -> saveData());

        // This dialog is for editing only, so the monitoring checkboxes stay hidden; setSlot here
        // never sets their text or state.
        checkBoxSim1.setVisibility(View.GONE);
        checkBoxSim2.setVisibility(View.GONE);
    }

    /**
     * Counts other than 1 or 2 (for example 0) fill no row and leave both rows visible and empty;
     * a later save then throws SlotOfSimCardNotFoundException from the validation methods.
     */
    private void setDataOfSlot() {
        if (getNumberOfUsageSlot(context) == USAGE_ONE_SLOT) {
            setSlot(SlotType.FIRST, tvSlotFirst, etSlotFirst, checkBoxSim1);
            hideFieldForSecondSlot();
        } else if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            setSlot(SlotType.FIRST, tvSlotFirst, etSlotFirst, checkBoxSim1);
            setSlot(SlotType.SECOND, tvSlotSecond, etSlotSecond, checkBoxSim2);

        }
    }

    /**
     * Builds a SimCard from the active subscription at the slot type's list position and writes
     * its label and number into the given row. The checkbox argument is not used here. Example:
     * FIRST with carrier "Acme" gives the label "SIM 1 Acme"; an empty or null carrier name gives
     * "SIM 1 " with a trailing space.
     */
    private void setSlot(SimCard.SlotType slotType,
                         TextView tvSlot,
                         EditText etSlot,
                         CheckBox checkBoxSim) {

        // createFromSubscription indexes the active subscription list, so SECOND needs two active
        // subscriptions; setDataOfSlot asks for SECOND only when the count is 2.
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
    }




    /**
     * Validation runs in two stages: any empty field in a used slot shows the "insert number"
     * toast, and otherwise a bad digit length shows the format toast. Only when both pass does the
     * progress bar appear and the external save begin.
     */
    private void saveData() {
        if (isPhoneNumberOfSlotNoEmpty()) {
            if (isPhoneNumberOfSlotCorrectDigitLength()) {
                progressBar.setVisibility(View.VISIBLE);

                SaveNumberPerformer simDataSavePerformer = new SaveNumberPerformer(context);
                // The number is passed through getNumberWithCallCode before it is sent. The
                // callback argument is not read, so the flow continues on every callback
                // invocation, whatever it reports.
                simDataSavePerformer.saveNumberToExternalDb(getNumberWithCallCode(etSlotFirst.getText().toString()),
                        type1 -> {
                            // The slot count is read again inside the callback rather than
                            // captured at click time; in two-slot mode the second save is nested
                            // so the saves run one after another.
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
     * Returns true only when every field of a used slot has text. Example: two slots with the
     * second field empty gives false. Any other slot count throws.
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
     * The same slot rules as the emptiness check, applied to isCorrectDigitLength on each used
     * field.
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
     * Runs from the last save callback: it hides the progress bar, closes the dialog, then hands
     * the numbers on.
     */
    private void processSimData() {
        progressBar.setVisibility(View.GONE);

        dialog.dismiss();
        updateDataInDb();
    }

    private void hideFieldForSecondSlot() {
        tvSlotSecond.setVisibility(View.GONE);
        etSlotSecond.setVisibility(View.GONE);
    }

    /**
     * The view model receives the number converted by getNumberWithCallCode, while the caller's
     * buttons show the raw text from the field.
     */
    private void updateDataInDb() {
        simViewModel.updateSimNumber(SlotType.FIRST, getNumberWithCallCode(etSlotFirst.getText().toString()));
        btnSim1.setText(etSlotFirst.getText().toString());
        if (getNumberOfUsageSlot(context) == USAGE_TWO_SLOTS) {
            simViewModel.updateSimNumber(SlotType.SECOND, getNumberWithCallCode(etSlotSecond.getText().toString()));
            btnSim2.setText(etSlotSecond.getText().toString());
        }
    }

    /**
     * Queries the repository twice for the same index; true only for a non-null, non-empty stored
     * number.
     */
    private Boolean simCardHaveSavedNumber(SlotType slotType) {
        return simRepository.getPhoneNumber(slotType.getIndex()) != null && !simRepository.getPhoneNumber(slotType.getIndex()).isEmpty();
    }

}
