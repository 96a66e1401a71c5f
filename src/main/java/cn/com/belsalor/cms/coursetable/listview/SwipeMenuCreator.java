package cn.com.belsalor.cms.coursetable.listview;

/**
 * Fills the swipe menu of a row of a {@link SwipeMenuListView}; called once for every row.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
