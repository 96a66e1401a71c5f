package cn.com.belsalor.cms.coursetable.bean;

import java.io.Serializable;

/**
 * A test's statistics; ContextPrivoter serialises lists of its entries.
 */
public class StatisticsBean implements Serializable {

    public static class ValueBean implements Serializable {

        public static class ListEntity implements Serializable {
        }
    }
}
