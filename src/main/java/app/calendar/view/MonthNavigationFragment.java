/*
 * Steps a subclass's calendar one month forward or back and then redraws. When limitEnabled is on,
 * a backward step into a month before the current one is refused. Subclasses supply refreshView
 * and may hook beforeMonthChange.
 */
package app.calendar.view;

import java.util.Calendar;
import java.util.Date;

import app.todo.util.DateUtils;

public abstract class MonthNavigationFragment extends CalendarBaseFragment {
    /**
     * Off by default, so backward navigation is unlimited until setLimitEnabled(true) is called.
     */
    private boolean limitEnabled;

    public MonthNavigationFragment() {
        limitEnabled = false;
    }

    /**
     * True when the date moved by months lands before the current month. In retreatMonth, true
     * means the step is refused; for example, while the current month is shown, -1 is refused.
     */
    private boolean isMonthValid(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return DateUtils.isBeforeCurrentMonth(calendar.getTime());
    }

    private void shiftCalendarMonths(Calendar calendar, int months) {
        calendar.add(Calendar.MONTH, months);
        refreshView();
    }

    protected void advanceMonth() {
        // The hook runs before the calendar changes, so it still sees the old month; refreshView
        // then runs again before the inherited refresh.
        beforeMonthChange();
        shiftCalendarMonths(getCalendar(), 1);
        refreshView();
        refresh();
    }

    protected void retreatMonth() {
        if (limitEnabled && isMonthValid(getCalendar().getTime(), -1)) {
            return;
        }
        beforeMonthChange();
        shiftCalendarMonths(getCalendar(), -1);
        refreshView();
        refresh();
    }

    protected void nextMonth() {
        advanceMonth();
    }

    protected void previousMonth() {
        retreatMonth();
    }

    protected abstract void refreshView();

    /**
     * Runs before each month change; subclasses may override it.
     */
    protected void beforeMonthChange() {
    }

    public void setLimitEnabled(boolean enabled) {
        limitEnabled = enabled;
    }
}
