package app.calendar.view;

import android.widget.ImageButton;

import com.nerenaapps.todo.R;

import java.util.Calendar;

public abstract class CalendarBaseFragment extends BaseFragment {

	/**
	 * One instance holds the displayed month; subclasses change its time rather than replacing it.
	 */
	private Calendar calendar = Calendar.getInstance();

	protected Calendar getCalendar() {
		return calendar;
	}

	protected ImageButton getNextButton() {
		return rootView.findViewById(R.id.imgBtnNext);
	}

	protected ImageButton getPrevButton() {
		return rootView.findViewById(R.id.imgBtnPrevious);
	}

	/**
	 * Shows the calendar's date; day screens override it.
	 */
	protected void updateWidget() {
	}

	/**
	 * Moves the calendar by the given days, then shows the new date and reloads.
	 */
	private void shiftDays(int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
		updateWidget();
		refresh();
	}

	protected void showPreviousDay() {
		shiftDays(-1);
	}

	protected void showNextDay() {
		shiftDays(1);
	}

	protected void showPreviousWeek() {
		shiftDays(-7);
	}

	protected void showNextWeek() {
		shiftDays(7);
	}
	
}
