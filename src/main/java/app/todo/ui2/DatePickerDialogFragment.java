/*
 * Wraps the platform date picker in a dialog that starts on a date from the arguments and hands
 * back the chosen date. onCreateDialog splits the DATE argument into year, month and day for the
 * picker, and onDateSet packs the picked values into an intent. With a target fragment set, that
 * fragment gets the result and the dialog closes; otherwise the activity is finished and
 * MainActivity is started.
 */
package app.todo.ui2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.an.todo.ui.activities.MainActivity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    private boolean holoTheme = false;

    /**
     * The current activity is finished before MainActivity is started, and both steps need the
     * fragment still attached.
     */
    private void returnToMain(){
        Intent intent = new Intent(getActivity(), MainActivity.class);
        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Calendar calendar = Calendar.getInstance();
        // The DATE argument must be a java.util.Date; a missing bundle or value fails here.
        Date date = (Date)getArguments().getSerializable("DATE");
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed on unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Both branches start on the same date and report to this listener; only the dialog style
        // differs.
        if(isHoloTheme()) return new DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Dialog_MinWidth, this, year, month, day);
        else return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("YEAR", year);
        // The month is shifted to 1 to 12 for the receiver: March arrives from the picker as 2 and
        // is sent as 3.
        returnIntent.putExtra("MONTH", month + 1);
        returnIntent.putExtra("DAY", day);


        // response to calling fragment, which will be updated
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null){
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
            getDialog().dismiss();
        }else{
            returnToMain();
        }

    }



    public boolean isHoloTheme() {
        return holoTheme;
    }


}
