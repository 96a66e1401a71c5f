/*
 * Feeds the two-tier picker base class from a PickerModel's first two lists and turns its cancel
 * and confirm hooks into calls on an optional listener. On confirm, the chosen classroom's name
 * and id and the chosen building's id are passed on.
 */
package cn.com.belsalor.cms.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.belsalor.cms.ui.view.picker.PickerModel.PickerItemModel;

import java.util.Arrays;
import java.util.List;

/**
 * 两级选择器: building and classroom wheels (province and city of a PickerModel).
 */
public class ClassRoomPickerView extends TierPicker {

    private OnPickerViewListener listener;

    public ClassRoomPickerView(Context context, AttributeSet attrs) {
        // The tier count of 2 matches the two lists that initData supplies.
        super(context, attrs, 2);
    }

    public void mOnPickerViewListener(OnPickerViewListener listener) {
        this.listener = listener;
    }

    /** Shows the model's buildings and classrooms; null shows none. */
    public void initData(PickerModel model) {
        // Null gives an empty list of levels rather than two empty tiers; the district list is
        // never used.
        setLevels(model == null ? Arrays.<List<PickerItemModel>>asList()
                : Arrays.asList(model.getProvince(), model.getCity()));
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
            // Slot 0 is the building and slot 1 the classroom; the title is the classroom's name.
            listener.onSureClick(chosen[1].getN(), chosen[0].getI(), chosen[1].getI());
        }
    }

    public interface OnPickerViewListener {
        void onCancelClick();

        /** title: the classroom's name. */
        void onSureClick(String title, String buildingID, String classRoomID);
    }
}
