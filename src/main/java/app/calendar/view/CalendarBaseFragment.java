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
		return view.findViewById(R.id.imgBtnNext);
	}

	protected ImageButton getPrevButton() {
		return view.findViewById(R.id.imgBtnPrevious);
	}
	
}
