/*
 * Lays out a row of cancel and confirm buttons above a row of equal-width NumberPicker wheels, one
 * per tier. setLevels stores the item list of each tier, and fill then works downward from a tier.
 * Each wheel shows only the items whose parent id equals the id of the item selected in the wheel
 * above, and starts on the first of them. Turning a wheel refills only the tiers below it. Confirm
 * collects one selection per wheel and passes them to onSure only if none is missing.
 */
package cn.com.belsalor.cms.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.com.belsalor.cms.ui.view.picker.PickerModel.PickerItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of linked tiers, one wheel each, with cancel and confirm buttons: each tier shows the
 * items whose parent is the item chosen in the tier above. Base of PickerView and
 * ClassRoomPickerView.
 */
abstract class TierPicker extends LinearLayout {

    private final NumberPicker[] wheels;
    /**
     * The filtered items each wheel shows right now, in the same order as the wheel's values;
     * selected reads them by value index.
     */
    private final List<List<PickerItemModel>> shown = new ArrayList<>();
    private List<List<PickerItemModel>> levels = new ArrayList<>();

    TierPicker(Context context, AttributeSet attrs, int tiers) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button sure = new Button(context);
        sure.setText("确定");
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
        LinearLayout row = new LinearLayout(context);
        wheels = new NumberPicker[tiers];
        for (int i = 0; i < tiers; i++) {
            final int tier = i;
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // The turned wheel keeps its own list; only the tiers under it are refilled
                    // and reset to their first entry.
                    fill(tier + 1);
                }
            });
            row.addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            shown.add(new ArrayList<PickerItemModel>());
        }
        addView(row);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerItemModel[] chosen = new PickerItemModel[wheels.length];
                for (int i = 0; i < wheels.length; i++) {
                    // A tier that shows only its blank entry gives null here, so the click is
                    // dropped without a callback.
                    chosen[i] = selected(i);
                    if (chosen[i] == null) {
                        return;
                    }
                }
                onSure(chosen);
            }
        });
    }

    /** The items of each tier, top first (null lists count as empty). */
    void setLevels(List<List<PickerItemModel>> levels) {
        this.levels = levels;
        fill(0);
    }

    /** Shows the items of a tier whose parent is the item chosen above, then fills the tiers below. */
    private void fill(int tier) {
        if (tier >= wheels.length) {
            return;
        }
        // The top tier has no parent. Lower tiers filter on the selection above, which is already
        // current because fill works top-down.
        PickerItemModel parent = tier == 0 ? null : selected(tier - 1);
        List<PickerItemModel> items = shown.get(tier);
        items.clear();
        List<PickerItemModel> all = tier < levels.size() ? levels.get(tier) : null;
        // A tier with no list, or whose parent tier shows nothing, stays empty. A null parent is
        // never dereferenced below, because this check comes first.
        if (all != null && (tier == 0 || parent != null)) {
            for (PickerItemModel item : all) {
                if (tier == 0 || parent.getI().equals(item.getP())) {
                    items.add(item);
                }
            }
        }
        // A wheel needs at least one value, so an empty tier gets a single blank name. selected
        // then maps value 0 to null, since 0 is not below items.size().
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getN();
        }
        NumberPicker wheel = wheels[tier];
        // The old names are cleared before the range changes, so the range and the names are never
        // out of step. Value 0 selects the first item.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        // The recursion runs on to the last tier, and the bounds check at the top of fill stops
        // it.
        fill(tier + 1);
    }

    private PickerItemModel selected(int tier) {
        List<PickerItemModel> items = shown.get(tier);
        int value = wheels[tier].getValue();
        // Null stands for the blank entry of an empty tier, so callers can tell "nothing to
        // choose" from a real item.
        return value < items.size() ? items.get(value) : null;
    }

    abstract void onCancel();

    /** One chosen item per tier, top first. */
    abstract void onSure(PickerItemModel[] chosen);
}
