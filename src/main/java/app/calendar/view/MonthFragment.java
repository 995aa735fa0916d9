/*
 * Shows one month as a grid of day cells with a week-number column, loads the month's events off
 * the main thread and opens a day dialog when a day is tapped. Startup runs initModels, then
 * initViews, which wires listeners, sets the calendar to now and sizes the grid: a day cell's
 * height is measured once and cached in settings, and the grid's own size gives cell width and
 * height before reload starts. Each load queries the month's first-to-last-day range on a worker
 * thread, then on the main thread rebuilds cells and adapters from the shared events field and
 * sets the title.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.todo.ui.CalendarOverviewAdapter;
import app.todo.ui.WeekDayAdapter;
import cells.DayCell;
import cells.DayCellBinder;
import androidx.core.content.res.ResourcesCompat;
import app.todo.ui2.DayOverviewDialog;
import gestures.GridTouchListener;
import listeners.ConsentListener;
import listeners.DayOverviewListener;
import listeners.DismissListener;
import errors.ErrorLogger;
import query.EventsQuery;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.AppSettings;
import settings.AppSettings2;
import settings.CalendarClock;
import settings.SettingsStore;
import app.ui.ThreadUtils;
import app.todo.util.CalendarViews;
import app.todo.util.CalendarWeeks;
import app.todo.util.DateUtils;
import app.todo.util.EventUtils;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VCalendarDay;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is the interface for viewing all events happened in a
 * chosen month
 */
public class MonthFragment extends MonthNavigationFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, ConsentListener, DismissListener,
		DayOverviewListener {

	// start and end of day range in the month
	private Date rangeStart;
	private Date rangeEnd;
	private TaskRepository eventRepository;
	// one cell for each grid item
	private List dayCells = null;

	private Map dayMap = new HashMap();
	private AppSettings2 settings;
	/**
	 * Holds only the thread of the latest load; loadEvents swaps in a new list each time, so a
	 * worker can tell whether it is still current by checking membership.
	 */
	private ArrayList loadThreads;
	private CalendarOverviewAdapter eventAdapter;

	// adapter for week days
	private WeekDayAdapter weekDaysAdapter;
	/**
	 * Pixel height of one measured day cell, cached in settings; -1 read from settings means it
	 * has not been measured yet.
	 */
	private int gridHeight;
	/**
	 * Zero until the grid's first layout, when waitForGridSize sets both cell sizes.
	 */
	private int cellHeight;
	private int cellWidth;
	/**
	 * Result of the most recent accepted load, replaced on the main thread and read by
	 * bindAdapters; null until a load delivers.
	 */
	private ArrayList events;
	/**
	 * Last day dialog opened; onEventCreated dismisses it.
	 */
	private DayOverviewDialog dayDialog;

	private GridView getEventGrid() {
		return rootView.findViewById(R.id.gvEvents);
	}

	private GridView getWeekDaysGrid() {
		return (GridView) rootView.findViewById(R.id.gvWeekDays);
	}

	private ViewGroup getDummyContainer() {
		return (ViewGroup) rootView.findViewById(R.id.llDummyContainer);
	}

	private void setupGridListeners() {
		getEventGrid().setOnItemClickListener(this);
		// Swipes right and down both go back a month, left and up forward.
		getEventGrid().setOnTouchListener(new GridTouchListener(activity, this) {
			@Override
			public void onSwipeRight() {
				previousMonth();
			}

			@Override
			public void onSwipeLeft() {
				nextMonth();
			}

			@Override
			public void onSwipeDown() {
				previousMonth();
			}

			@Override
			public void onSwipeUp() {
				nextMonth();
			}

		});
		getEventGrid().setVerticalScrollBarEnabled(false);
	}

	/**
	 * Waits for the first layout pass that gives the grid its size, then derives cell size and
	 * starts the load; the listener removes itself so later layouts don't trigger another reload.
	 */
	private void waitForGridSize() {
		ViewTreeObserver vto = getEventGrid().getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int height = getEventGrid().getHeight();
				int width = getEventGrid().getWidth();
				getEventGrid().getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// 6 rows and 8 columns (week number plus seven days) in the grid
				cellHeight = height / 6;
				// Integer division drops the remainder: a grid 970 px high and 725 px wide gives
				// cells of 161 by 90 px.
				cellWidth = width / 8;
				reload();
			}

		});
	}

	/**
	 * Measures a day cell by adding a throwaway cell, built for today, to the dummy container,
	 * reading its height after layout, saving it in settings and removing the view; grid sizing
	 * starts only afterwards, so gridHeight is set before any cell is bound.
	 */
	private void measureGridHeight() {
		final ViewGroup measureView = createMeasureView();
		getDummyContainer().addView(measureView);
		measureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				gridHeight = measureView.getHeight();
				settings.setGridHeight(gridHeight);
				measureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				getDummyContainer().removeView(measureView);
				waitForGridSize();
			}

		});
	}

	/**
	 * Inserts a week number in front of each run of seven days, then makes one DayCell per grid
	 * item and binds only those holding a day, so week-number cells stay unbound. With 35 padded
	 * days, inserts land at positions 0, 8, 16, 24 and 32, each shifting later days, giving 40
	 * items in five rows of eight; the loop bound is the day count, not the growing list, and
	 * startWeekNumPos walks weekNumbers one row at a time.
	 */
	private void buildGrid(int cellHeight, int cellWidth, GridView eventGrid, GridView weekDaysGrid,
			ArrayList dayEvents, ArrayList weekNumbers, List gridItems, int startWeekNumPos) {
		int pos = 0;

		// add week numbers
		while (pos < dayEvents.size()) {
			gridItems.add(pos, weekNumbers.get(startWeekNumPos));
			pos += 8;
			startWeekNumPos++;
		}

		for (int i = 0; i < gridItems.size(); i++) {
			Object item = gridItems.get(i);
			DayCell cell = new DayCell();
			dayCells.add(cell);

			if (item instanceof VCalendarDay) {
				VCalendarDay day = (VCalendarDay) item;
				new DayCellBinder(activity, settings, cell, i, day, cellWidth, cellHeight, gridHeight).bind();
			}
		}

		// Cells go over as an array in the same order as gridItems, so cell i belongs to item i.
		eventAdapter = new CalendarOverviewAdapter(activity, gridItems, (DayCell[]) dayCells.toArray(new DayCell[dayCells.size()]),
				cellHeight);

		eventGrid.setNumColumns(8);
		ArrayList weekDayShortNames = DateUtils.getWeekdayShortNames(settings.getFirstDayOfWeek());
		// The week label goes first so the header row lines up with the week-number column.
		weekDayShortNames.add(0, DateUtils.getShortWeekNoDot(activity));

		weekDaysAdapter = new WeekDayAdapter(activity, weekDayShortNames);
		weekDaysGrid.setNumColumns(8);
	}

	public void onPreInit() {
	}

	/**
	 * Exceptions while building the month are logged, not thrown; a failure in bindAdapters also
	 * skips refreshView and onLoadFinished.
	 */
	private void showMonth() {
		try {
			bindAdapters();
			refreshView();
			onLoadFinished();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void initViews() {

		onPreInit();
		getPrevButton().setOnClickListener(this);
		getNextButton().setOnClickListener(this);
		setupGridListeners();
		getWeekDaysGrid().setVerticalScrollBarEnabled(false);
		initCalendar();
	}

	private void initModels() {
		this.eventRepository = RepositoryProvider.getRepository();
		settings = new SettingsStore(activity);
	}

	/**
	 * Show events of the day
	 */
	private void showDayEvents(VCalendarDay day) {
		Bundle bundle = new Bundle();
		// The key includes a trailing space; whatever reads this argument must use the same
		// string.
		bundle.putSerializable("CALENDAR_DAY ", day);
		FragmentManager fm = getFragmentManager();
		dayDialog = new DayOverviewDialog();
		dayDialog.setArguments(bundle);
		// Request code 97 comes back through onActivityResult, where an OK result refreshes the
		// month.
		dayDialog.setTargetFragment(this, 97);
		dayDialog.show(fm, "fragment_events_dialog");
	}

	public void onDataLoaded() {
		showMonth();
	}

	private void onEventCreated(Intent data) {
		// Closes the open day dialog, then reloads the month.
		dayDialog.dismiss();
		refresh();
	}

	private void onDatePicked(Intent data) {
		// go to the selected date
		Bundle extras = data.getExtras();
		// A result without extras throws out of onActivityResult; nothing here catches it.
		if (extras == null) {
			throw new RuntimeException("No bundle");
		}

		int year = extras.getInt("YEAR");
		int monthOfYear = extras.getInt("MONTH");
		int dayOfMonth = extras.getInt("DAY");
		Date date = DateUtils.createDay(year, monthOfYear, dayOfMonth);
		// Moving the calendar is enough, since loadMonthRange derives its range from it.
		getCalendar().setTime(date);
		reload();
	}

	private void bindAdapters() {
		ThreadUtils.stopAll(loadThreads);
		// Relies on cellHeight and cellWidth already set by waitForGridSize.
		rebuildDays(events, getEventGrid(), getWeekDaysGrid());
		registerForContextMenu(getEventGrid());
		getWeekDaysGrid().setBackgroundColor(
				ResourcesCompat.getColor(activity.getResources(), R.color.gray, null));
		getEventGrid().setAdapter(eventAdapter);
		eventAdapter.notifyDataSetChanged();
		getWeekDaysGrid().setAdapter(weekDaysAdapter);
		weekDaysAdapter.notifyDataSetChanged();
	}

	private ViewGroup createMeasureView() {
		VCalendarDay day = new VCalendarDay();
		day.setDate(CalendarClock.today());
		return CalendarViews.createDayCell(activity, day);
	}

	private void buildDays(ArrayList events, int height, int width, GridView eventGrid, GridView weekDaysGrid) {

		// Padding uses the first day of the week from settings, so changing that setting changes
		// how days fall into rows.
		ArrayList paddedEvents = CalendarWeeks.padWeeks(events, settings.getFirstDayOfWeek());
		// The same list is reused across loads; clearing it keeps dayCells in step with the new
		// grid.
		if (dayCells == null) {
			dayCells = new ArrayList();
		} else {
			dayCells.clear();
		}

		// get a list of week numbers
		ArrayList weekNumbers = CalendarWeeks.weekNumbers(paddedEvents, settings.getFirstDayOfWeek());

		List gridItems = new ArrayList();
		gridItems.addAll(paddedEvents);
		int startWeekNumPos = 0;
		// add week number to each row of 8 items
		buildGrid(height, width, eventGrid, weekDaysGrid, paddedEvents, weekNumbers, gridItems, startWeekNumPos);
	}

	private void loadEvents() {
		// A new list replaces the old one instead of clearing it, so threads of earlier loads are
		// no longer members and their posted results are dropped.
		loadThreads = new ArrayList();
		loadThreads.add(createLoadThread());
		for (Thread t : (ArrayList<Thread>) loadThreads) {
			t.start();
		}
	}

	private void loadMonthRange() {
		try {
			onLoadStarted();
			int year = getCalendar().get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so one is added: for the third month MONTH reads 2 and
			// month becomes 3.
			int month = getCalendar().get(Calendar.MONTH) + 1;
			rangeStart = DateUtils.createDay(year, month, 1);
			// The range covers the whole month, first to last day, whatever day the calendar is
			// on.
			rangeEnd = DateUtils.createDay(year, month, DateUtils.getDaysInMonth(year, month));
			loadEvents();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void initialize() {
		// Models first: initViews ends in checkLayoutReady, which reads settings.
		initModels();
		initViews();
	}

	private void initCalendar() {
		try {
			setLimitEnabled(false);
			// Each newly created view starts on the current date.
			getCalendar().setTime(new Date());
			checkLayoutReady();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void checkLayoutReady() {
		gridHeight = settings.getGridHeight();
		// check if the grid height is already measured
		if (gridHeight == -1) {
			measureGridHeight();
		} else {
			waitForGridSize();
		}
	}

	@Override
	protected void refreshView() {
		// The month is shown one-based, matching loadMonthRange.
		setHeaderTitle(getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH) + 1);
	}

	@Override
	public void onFallback() {
		// Finishes the host activity and starts it again with the same intent.
		Intent intent = activity.getIntent();
		activity.finish();
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		// Codes 14 and 64 come from screens opened elsewhere; 97 is the day dialog from
		// showDayEvents. A result other than OK is ignored for all three.
		switch (reqCode) {
		case 14: {
			if (resCode == Activity.RESULT_OK) {
				onEventCreated(data);
			}
			break;
		}
		case 64:
			if (resCode == Activity.RESULT_OK) {
				onDatePicked(data);
			}
			break;
		case 97:
			if (resCode == Activity.RESULT_OK) {
				refresh();
			}
			break;
		default:
			super.onActivityResult(reqCode, resCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views found by id.
		if (v == rootView.findViewById(R.id.imgBtnPrevious)) {
			retreatMonth();
		} else if (v == rootView.findViewById(R.id.imgBtnNext)) {
			advanceMonth();
		}
	}

	@Override
	public void refresh() {
		reload();
	}

	@Override
	public void loadData() {
		loadMonthRange();
	}

	@Override
	public void onItemClick(AdapterView view, android.view.View v, int position, long id) {
		// Week-number items are not VCalendarDay, so tapping them does nothing.
		GridView grid = (GridView) view.findViewById(R.id.gvEvents);

		Object item = grid.getAdapter().getItem(position);

		if (item instanceof VCalendarDay) {
			VCalendarDay day = (VCalendarDay) item;
			// The tapped date goes into a shared static field before the dialog opens.
			AppSettings.selectedDate = day.getDate();
			EventUtils.sortEvents(day.getEvents());
			showDayEvents(day);
		}
	}

	protected void setHeaderTitle(int year, int month) {
		String title = EventUtils.getLocalizedMonth(activity, month) + " " + Integer.toString(year);
		getMonthTitle().setTextColor(Color.DKGRAY);
		getMonthTitle().setText(title);
	}

	protected TextView getMonthTitle() {
		return (TextView) rootView.findViewById(R.id.tvCalendarMonth);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_calendar_month_plus_overlapping_day_overview_view, container, false);
		initialize();
		return rootView;
	}

	@Override
	public boolean onBackPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	private void rebuildDays(ArrayList events, GridView eventGrid, GridView weekDaysGrid) {
		buildDays(events, cellHeight, cellWidth, eventGrid, weekDaysGrid);
	}

	/**
	 * The query runs off the main thread. The result is posted to the main looper because
	 * onDataLoaded updates views. If the query throws, events keeps its previous value, which is
	 * null before any successful load, and onDataLoaded is still posted. Only the latest load
	 * hands over its events: a slower earlier one, for another month, is dropped.
	 */
	private Thread createLoadThread() {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList loaded = events;
				try {
					loaded = (ArrayList) eventRepository
							.queryEvents(new EventsQuery(rangeStart, rangeEnd, settings.getEventFilter()));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
				final ArrayList result = loaded;
				// The worker records itself so the posted task can check whether it still belongs
				// to the latest load.
				final Thread loader = Thread.currentThread();

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (loadThreads.contains(loader)) {
							events = result;
							onDataLoaded();
						}
					}

				});
			}

		});
	}

	@Override
	public void onEventLongPress(VBaseEvent event, ArrayAdapter adapter) {
	}

	@Override
	public void onDismissed() {
		refresh();
	}

}
