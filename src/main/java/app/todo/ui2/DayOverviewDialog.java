/*
 * Shows the events of one calendar day: a header with the date and weekday, and either a list of
 * events or a no-events message. The day arrives in the arguments as a VCalendarDay. setupViews,
 * called from onCreateView, takes the target fragment as both dismiss listener and long-press
 * listener, then reads the arguments, binds the header and fills the list. The add button opens
 * SetTaskDialogFragment for a new task on this date, tapping an event opens it for editing, and a
 * long press goes to the target fragment. Child dialogs report to this dialog's target fragment,
 * not to this dialog.
 */
package app.todo.ui2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.todo.ui.TaskAdapter;
import app.todo.util.CalendarViews;
import errors.ErrorLogger;
import settings.AppSettings2;
import settings.SettingsStore;
import repository.RepositoryProvider;
import repository.TaskRepository;
import listeners.DayOverviewListener;
import listeners.DismissListener;
import listeners.SearchNavigator;

import com.an.todo.dto.VBaseEvent;
import com.an.todo.dto.VCalendarDay;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayOverviewDialog extends DialogFragment
    implements View.OnClickListener,
        ListView.OnItemLongClickListener{

    private View rootView;

    private AppSettings2 preferences;

    private VCalendarDay calendarDay;
    protected TaskRepository groupService;

    private void showAddTaskDialog(){
        Bundle args = new Bundle();
        // Only the date is passed, so the task dialog opens for adding a task on this day.
        args.putSerializable("DATE", calendarDay.getDate());
        FragmentManager fm = getFragmentManager();
        SetTaskDialogFragment addTaskDialog = new SetTaskDialogFragment();
        addTaskDialog.setArguments(args);
        // The same request code serves add and edit, so the target cannot tell the two results
        // apart by code.
        addTaskDialog.setTargetFragment(getTargetFragment(), 14);
        addTaskDialog.show(fm, "fragment_set_group_dialog");
    }

    private void showEditTaskDialog(VBaseEvent event){

        Bundle args = new Bundle();
        // The event is identified by its first task's group key and own key; an event with no
        // tasks makes get(0) throw, which the item click handler catches and logs.
        args.putString("GROUP_ID", event.getTasks().get(0).getFk_groups());
        args.putString("GROUP_ITEM_ID", event.getTasks().get(0).getPk_key());
        FragmentManager fm = getFragmentManager();
        SetTaskDialogFragment editTaskDialog = new SetTaskDialogFragment();
        editTaskDialog.setArguments(args);
        editTaskDialog.setTargetFragment(getTargetFragment(), 14);
        editTaskDialog.show(fm, "fragment_set_group_dialog");
    }

    /**
     * The target fragment seen as a DismissListener; it is told about every dismissal in
     * onDismiss.
     */
    private DismissListener dismissListener;

    private VBaseEvent selectedEvent;

    /**
     * The same target fragment seen as a DayOverviewListener; the cast in setupViews throws if the
     * target does not implement it.
     */
    private DayOverviewListener listener;

    /**
     * Arguments are a precondition: without them calendarDay stays null, yet bindCalendarHeader
     * and loadEvents both read it.
     */
    private void readArguments(){
        Bundle args = getArguments();
        if (args != null){
            calendarDay = (VCalendarDay)args.getSerializable("CALENDAR_DAY ");
        }
    }

    private void setupViews(){
        // Dependencies come first because bindCalendarHeader reads preferences, which
        // initDependencies creates.
        initDependencies();

        listener = (DayOverviewListener)getTargetFragment();
        getAddButton().setOnClickListener(this);
        getEventList().setOnItemLongClickListener(this);
        setupCalendar();
    }

    private void loadEvents(){

        // Both a null list and an empty list lead to the no-events message; the cast expects
        // getEvents to return an ArrayList.
        ArrayList<VBaseEvent> events = (ArrayList<VBaseEvent>)calendarDay.getEvents();
        if (events != null && events.size() != 0){
            getNoEventsText().setVisibility(View.GONE);
            getEventList().setVisibility(View.VISIBLE);
            showEvents(events, calendarDay.getDate());
        }else{
            getEventList().setVisibility(View.GONE);
            getNoEventsText().setVisibility(View.VISIBLE);
        }
    }

    private void showEvents(ArrayList<VBaseEvent> events, Date date){

        TaskAdapter adapter = new TaskAdapter(getActivity(), events);
        adapter.setDate(date);
        // The adapter calls this when it navigates away, and this dialog then closes.
        adapter.setListener(new SearchNavigator() {
            @Override
            public void onNavigate() {
                // dismiss this dialog
                dismiss();
            }
        });
        getEventList().setAdapter(adapter);
        getEventList().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent is the tapped ListView itself, so this lookup returns it, and the event
                // is taken from its adapter at the tapped position.
                ListView lstEvents = (ListView) parent.findViewById(R.id.lstEvents);
                VBaseEvent event = (VBaseEvent)lstEvents.getAdapter().getItem(position);
                try{
                    showEditTaskDialog(event);
                }catch (Exception ex){
                    ErrorLogger.log(ex);
                }

            }
        });

        adapter.notifyDataSetChanged();
    }

    private void setupCalendar(){
        readArguments();
        bindCalendarHeader();
        loadEvents();
    }


    private void bindCalendarHeader(){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(calendarDay.getDate());
        int year = calendar.get(Calendar.YEAR);
        // The month is shifted to 1 to 12 before formatting, so a December date gives 12; the
        // first day of the week comes from settings.
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayNr = calendar.get(Calendar.DAY_OF_MONTH);

        CalendarViews.setupDateViews(getActivity(), year, month, dayNr,
                getDateText(), getWeekDayText(), preferences.getFirstDayOfWeek());

    }

    private void initDependencies(){
        // Both listeners come from the same target fragment, so the opener must implement
        // DismissListener and DayOverviewListener.
        dismissListener = (DismissListener)getTargetFragment();
        groupService = RepositoryProvider.getRepository();
        preferences = new SettingsStore(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.imgBtnAdd)){
            showAddTaskDialog();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every dismissal, including the one started by an adapter navigation.
        dismissListener.onDismissed();
    }

    /**
     * Passes the long-pressed event and the list adapter to the listener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no item click follows it.
        selectedEvent = (VBaseEvent) getEventList().getItemAtPosition(position);
        // The cast expects the list's adapter, set in showEvents, to be an ArrayAdapter of events.
        listener.onEventLongPress(selectedEvent, (ArrayAdapter<VBaseEvent>)getEventList().getAdapter());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_day_overview, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    private ImageButton getAddButton(){
        return (ImageButton)rootView.findViewById(R.id.imgBtnAdd);
    }

    private ListView getEventList(){
        return (ListView)rootView.findViewById(R.id.lstEvents);
    }

    private TextView getDateText(){
        return (TextView)rootView.findViewById(R.id.tvCalendarDate);
    }

    private TextView getWeekDayText(){
        return (TextView)rootView.findViewById(R.id.tvWeekDay);
    }

    private TextView getNoEventsText(){
        return (TextView)rootView.findViewById(R.id.tvNoEvents);
    }

}
