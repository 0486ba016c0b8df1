package net.velnetro.lndspd.app.widgets.listviewitemdeleteanimationlib;

import android.view.View;
import android.widget.ListView;

/**
 * Gives FlingDismissListener the list and the row view that shows an adapter position.
 */
public class MyListViewWrapper {

    private final ListView listView;

    public MyListViewWrapper(ListView listView) {
        this.listView = listView;
    }

    public ListView getListView() {
        return listView;
    }

    /** The row view of the adapter position, or null while that row is off screen. */
    public View getRowView(int position) {
        // Child index is the position plus headers minus the first visible row; e.g. position 5,
        // one header, first visible 3 gives child 3.
        int index = position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition();
        if (index < 0 || index >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(index);
    }
}
