package cn.com.belsalor.cms.ui.view.picker;

import java.util.List;

/**
 * The items of a picker's tiers: province (the first tier), city (the second) and district (the
 * third). A first-tier item's parent is "000"; any other item's parent is the id of an item of the
 * tier above.
 */
public class PickerModel {

    private List<PickerItemModel> province;
    private List<PickerItemModel> city;
    private List<PickerItemModel> district;

    public List<PickerItemModel> getProvince() {
        return province;
    }

    public void setProvince(List<PickerItemModel> province) {
        this.province = province;
    }

    public List<PickerItemModel> getCity() {
        return city;
    }

    public void setCity(List<PickerItemModel> city) {
        this.city = city;
    }

    public List<PickerItemModel> getDistrict() {
        return district;
    }

    public void setDistrict(List<PickerItemModel> district) {
        this.district = district;
    }

    /**
     * One item: I its id, N its name, P its parent's id.
     */
    public static class PickerItemModel {

        private String I;
        private String N;
        private String P;

        public String getI() {
            return I;
        }

        public void setI(String i) {
            I = i;
        }

        public String getN() {
            return N;
        }

        public void setN(String n) {
            N = n;
        }

        public String getP() {
            return P;
        }

        public void setP(String p) {
            P = p;
        }
    }
}
