/*
 * Holds the two views of one grid cell, so that DayCellBinder's bind can set them and the adapter
 * can read them back later; both stay null until bind has run.
 */
package cells;

import android.view.View;

/**
 * The pre-built views of one month-grid cell: the header with the day number and the info view
 * with the day's tasks. DayCellBinder fills them; CalendarOverviewAdapter places them in its rows.
 */
public class DayCell {

    private View headerView;
    private View infoView;

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public View getInfoView() {
        return infoView;
    }

    public void setInfoView(View infoView) {
        this.infoView = infoView;
    }
}
