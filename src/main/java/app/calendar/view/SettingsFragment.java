/*
 * Settings screen where the user picks the first day of the week and leaves through a save button
 * or the back key. Tapping the day label opens a menu dialog with three choices; its result maps
 * the chosen item to a Calendar weekday, writes it to the settings store at once and updates the
 * label. Save only raises a shared changed flag before leaving, while back leaves without raising
 * it.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import base.AppBaseActivity;
import app.todo.ui2.MenuDialog;
import errors.ErrorLogger;
import menu.MenuItem2;
import repository.RepositoryProvider;
import repository.TaskRepository;
import settings.AppSettings;
import settings.SettingsStore;
import app.todo.util.CalendarViews;

import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

	private SettingsStore settingsStore;
	private TaskRepository taskRepository;
	/**
	 * Root view from onCreateView; every lookup goes through it, so none works before that call.
	 */
	private View view;

	private void initViews() {
		getSaveButton().setOnClickListener(this);
		getFirstDayView().setOnClickListener(this);
		bindFirstDay();
	}

	private void saveSettings() {
		// The changed flag is raised only here; leaving by back skips it.
		AppSettings.settingsChanged = true;
		closeSettings();
	}

	private void bindFirstDay() {
		try {
			// Models are created here, inside the try, so the store exists before the label is
			// read and before any picker result arrives.
			initModels();
			getFirstDayView().setText(
					CalendarViews.getDayName(settingsStore.getFirstDayOfWeek()));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void initModels() {
		taskRepository = RepositoryProvider.getRepository();
		settingsStore = new SettingsStore(activity);
	}

	private void showFirstDayPicker() {
		FragmentManager fm = getFragmentManager();
		MenuDialog dialog = new MenuDialog();
		dialog.setTitle(activity.getResources().getString(R.string.choose_item));
		ArrayList menus = new ArrayList();

		// Item ids 24, 25 and 26 must match the cases in onFirstDaySelected.
		menus.add(new MenuItem2(24, activity
				.getResources().getString(R.string.saturday)));

		menus.add(new MenuItem2(25, activity
				.getResources().getString(R.string.sunday)));

		menus.add(new MenuItem2(26, activity
				.getResources().getString(R.string.monday)));

		Bundle args = new Bundle();
		args.putSerializable("MENU_ITEMS", menus);
		dialog.setArguments(args);
		// Request code 23 routes the choice back through onActivityResult.
		dialog.setTargetFragment(this, 23);
		dialog.show(fm, "fragment_set_first_day_in_week_dialog");
	}

	private void onFirstDaySelected(Intent data) {
		try {
			int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);

			// An unknown or missing id leaves this at -1: nothing is stored and the label is set
			// from -1.
			int selectedDay = -1;
			switch (menuItemId) {
			case 24:
				selectedDay = Calendar.SATURDAY;
				// Stored immediately, so the choice persists even if the user leaves by the back
				// key.
				settingsStore.setFirstDayOfWeek(selectedDay);
				break;
			case 25:
				selectedDay = Calendar.SUNDAY;
				settingsStore.setFirstDayOfWeek(selectedDay);
				break;
			case 26:
				selectedDay = Calendar.MONDAY;
				settingsStore.setFirstDayOfWeek(selectedDay);
				break;
			}
			getFirstDayView().setText(CalendarViews.getDayName(selectedDay));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		switch (reqCode) {
		case 23:
			if (resCode == Activity.RESULT_OK) {
				onFirstDaySelected(data);
			}
			break;
		default:
			super.onActivityResult(reqCode, resCode, data);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against those found by id in the root view.
		if (v == view.findViewById(R.id.imgBtnSaveSettings)) {
			saveSettings();
		} else if (v == view.findViewById(R.id.tvFirstDayInWeek)) {
			showFirstDayPicker();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_set_settings, container,
				false);
		initViews();
		return view;
	}

	private ImageButton getSaveButton() {
		return (ImageButton) view.findViewById(R.id.imgBtnSaveSettings);
	}

	private TextView getFirstDayView() {
		return (TextView) view.findViewById(R.id.tvFirstDayInWeek);
	}

	@Override
	public boolean onBackPressed(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeSettings();
			return true;
		}
		return false;
	}

	@Override
	public void refresh() {		
	}

	/**
	 * The host context must be an AppBaseActivity; any other host fails the cast.
	 */
	public void closeSettings() {
		((AppBaseActivity) getContext()).leaveSettings();
	}

}
