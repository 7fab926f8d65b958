/*
 * Settings screen for one or two SIM slots. Each slot shows a label with its slot number and
 * carrier name, a button with the phone number from the view model, and a checkbox for call
 * monitoring. afterView gets the SimViewModel and fills slot one, and slot two's widgets are shown
 * and filled only when SimCard reports two usable slots. Ticking a checkbox stores the new
 * monitoring type for that slot through the view model, then asks CallMonitoring to start
 * monitoring if required. Each button opens a CreateEditSimCardPopup built from both buttons and
 * the view model.
 */
package com.norlatra.callmanager.menu.editSim;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.norlatra.callmanager.R;
import com.norlatra.callmanager.data.sim.Sim;
import com.norlatra.callmanager.data.sim.SimRepository;
import com.norlatra.callmanager.functions.CallMonitoring;
import com.norlatra.callmanager.simCard.CreateEditSimCardPopup;
import com.norlatra.callmanager.simCard.SimCard;
import com.norlatra.callmanager.viewModel.SimViewModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_sim)
public class EditSimFragment extends Fragment{

    @ViewById(R.id.tv_sim1)
    TextView tvSim1;
    @ViewById(R.id.btn_sim1)
    Button btnSim1;
    @ViewById(R.id.checkBox_sim1)
    CheckBox checkBoxSim1;

    @ViewById(R.id.tv_sim2)
    TextView tvSim2;
    @ViewById(R.id.btn_sim2)
    Button btnSim2;
    @ViewById(R.id.checkBox_sim2)
    CheckBox checkBoxSim2;

    private SimViewModel simViewModel;

    @AfterViews
    void afterView() {
        // The view model must be fetched first, because setSimField and the checkbox listeners
        // read it.
        simViewModel = new ViewModelProvider(this).get(SimViewModel.class);
        setDataOfSimFields();
    }

    private void setDataOfSimFields() {
        setSimField(SimCard.SlotType.FIRST, tvSim1, btnSim1, checkBoxSim1);
        // The listener is attached after setSimField has called setChecked, so setting the initial
        // state does not write an update back.
        setCheckBoxListener(SimCard.SlotType.FIRST, checkBoxSim1);
        // With any other count, slot two's widgets keep the visibility set in the layout.
        if(SimCard.getNumberOfUsageSlot(getContext()) == SimCard.USAGE_TWO_SLOTS){
            tvSim2.setVisibility(View.VISIBLE);
            btnSim2.setVisibility(View.VISIBLE);
            checkBoxSim2.setVisibility(View.VISIBLE);
            setSimField(SimCard.SlotType.SECOND, tvSim2, btnSim2, checkBoxSim2);
            setCheckBoxListener(SimCard.SlotType.SECOND, checkBoxSim2);
        }
    }

    @Click(R.id.btn_sim1)
    void onClickBtnSim1() {
        // The popup gets both slot buttons and the shared view model; the popup for slot two is
        // built with the same arguments.
        CreateEditSimCardPopup popupSim1 = new CreateEditSimCardPopup(
                getContext(),
                btnSim1,
                btnSim2,
                simViewModel);
        popupSim1.showPopup();
    }

    @Click(R.id.btn_sim2)
    void onClickBtnSim2() {
        CreateEditSimCardPopup popupSim2 = new CreateEditSimCardPopup(
                getContext(),
                btnSim1,
                btnSim2,
                simViewModel);
        popupSim2.showPopup();
    }

    private void setSimField(SimCard.SlotType slotType, TextView textView, Button btn, CheckBox checkBox) {
        SimRepository simRepository = new SimRepository(getContext());
        // The Sim returned here is dereferenced, so a Sim must exist for every slot that is shown.
        Sim sim = simRepository.getSim(slotType.getIndex());

        String carrierName = sim.getCarrierName();
        // A null carrier name becomes empty, so the label ends in a space instead of reading
        // "null".
        carrierName = carrierName != null && !carrierName.isEmpty() ? carrierName : "";

        // The label adds one to the slot index, so index 0 with carrier name C reads "SIM 1 C".
        textView.setText(String.format("SIM %s %s",(slotType.getIndex() + 1), carrierName));
        btn.setText(simViewModel.getPhoneNumberOfSim(slotType));
        // The box starts checked when CallMonitoring.isTracking accepts the stored monitoring
        // value.
        checkBox.setChecked(CallMonitoring.isTracking(sim.getMonitoring()));
        checkBox.setText(
                getContext().getString(R.string.sim_checkbox_label) +
                String.format(" SIM %s",(slotType.getIndex()+1)));
    }

    private void setCheckBoxListener(SimCard.SlotType slotType, CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener((buttonView, v) -> {
            // v is the new checked state; the monitoring type is mapped from it and stored before
            // startCallMonitoringIfRequired is called.
            simViewModel.updateSimMonitoring(slotType, CallMonitoring.getMonitoringTypeFromCheckbox(v));
            CallMonitoring.startCallMonitoringIfRequired(getContext());
        });
    }
}
