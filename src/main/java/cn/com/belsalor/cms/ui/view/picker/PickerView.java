/*
 * A three-tier picker built on TierPicker. initData passes the model's province, city and district
 * lists in as the school, grade and class tiers. The base class calls onSure with one chosen item
 * per tier, or calls onCancel, and both are forwarded to the listener if one is registered.
 */
package cn.com.belsalor.cms.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.belsalor.cms.ui.view.picker.PickerModel.PickerItemModel;

import java.util.Arrays;
import java.util.List;

/**
 * 三级选择器: school, grade and class wheels (province, city and district of a PickerModel).
 */
public class PickerView extends TierPicker {

    private OnPickerViewListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 3);
    }

    public void mOnPickerViewListener(OnPickerViewListener listener) {
        this.listener = listener;
    }

    /** Shows the model's tiers; null shows none. */
    public void initData(PickerModel model) {
        // An empty tier list makes every wheel show one blank entry. Confirm then does nothing,
        // because no tier has a selection.
        setLevels(model == null ? Arrays.<List<PickerItemModel>>asList()
                : Arrays.asList(model.getProvince(), model.getCity(), model.getDistrict()));
    }

    @Override
    void onCancel() {
        if (listener != null) {
            listener.onCancelClick();
        }
    }

    @Override
    void onSure(PickerItemModel[] chosen) {
        if (listener != null) {
            // Index 2 is the class tier, so the title is the class's name, and the ids follow top
            // to bottom. TierPicker calls onSure only when every tier has a selection, so no entry
            // of chosen is null.
            listener.onSureClick(chosen[2].getN(), chosen[0].getI(), chosen[1].getI(), chosen[2].getI());
        }
    }

    public interface OnPickerViewListener {
        void onCancelClick();

        /** title: the class's name. */
        void onSureClick(String title, String schoolID, String gradeID, String classID);
    }
}
