/*
 * Creates a new group or renames an existing one, choosing the mode by whether GROUP_ID is in the
 * arguments. setupViews, run from onCreateView, wires the save button, fetches the repository and
 * then reads the arguments; that step also sets the title, loads the current name in edit mode and
 * raises the keyboard. On save an empty name is refused. Otherwise the group is updated or created
 * through the repository, and the target fragment gets RESULT_OK, with GROUP_TITLE added only
 * after a rename.
 */
package app.todo.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.an.todo.dto.VGroup;
import com.nerenaapps.todo.R;

import java.util.Date;

import app.todo.util.TaskGroupUtils;
import errors.ErrorLogger;
import errors.ValidationException;
import settings.CalendarClock;
import repository.RepositoryProvider;
import repository.TaskRepository;

public class SetGroupDialog extends DialogFragment
    implements View.OnClickListener {

    /**
     * Read from NR_OF_ITEMS and passed to TaskGroupUtils.createGroup; getInt gives 0 when the key
     * is missing.
     */
    private int itemCount;
    private TaskRepository groupService;
    private View rootView;
    /**
     * Key of the group a new group is placed under, or null when the opener passes none.
     */
    private String parentGroupId;
    /**
     * A non-null value means edit mode, as isEditing checks.
     */
    private String groupId;


    private void createGroup(String name) throws Exception {
        // The group is built with the current time and itemCount, and its parent is set before the
        // one save.
        VGroup group = TaskGroupUtils.createGroup(name, new Date(), itemCount);
        group.setParentGroupKey(parentGroupId);
        groupService.saveGroup(group);
    }


    private void setupViews(){
        getSaveButton().setOnClickListener(this);
        getNameInput().requestFocus();
        // The repository is set before loadArguments, because edit mode loads the current name
        // through it.
        initService();
        loadArguments();
    }

    private void showAddTitle(){
        getTitleView().setText(CalendarClock.getString(R.string.add_new_group));
    }

    private void showChangeTitle(){
        getTitleView().setText(CalendarClock.getString(R.string.change_group_title));
        loadGroupName();
    }

    private void saveGroup(){
        try{
            String groupName = getNameInput().getText().toString();
            // isEmpty refuses only zero-length text, so a name of spaces passes.
            if (groupName.isEmpty()){
                throw new ValidationException(R.string.group_title_is_not_set);
            }

            Intent intent = new Intent();
            // Only a rename puts the new title in the intent; after a create the intent has no
            // extras.
            if (isEditing()){
                updateGroup(groupName);
                intent.putExtra("GROUP_TITLE", groupName);
            }else{
                createGroup(groupName);
            }

            // Reached only when the repository call did not throw; a failure keeps the dialog open
            // with a toast.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getDialog().dismiss();
        }catch (ValidationException vex){
            Toast.makeText(getActivity(),
                    getString(vex.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(vex));

        }catch (Exception e){
            Toast.makeText(getActivity(),
                    e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void loadArguments(){
        Bundle bundle = getArguments();
        // The bundle is used without a null check, so arguments are required.
        itemCount = bundle.getInt("NR_OF_ITEMS");
        groupId = bundle.getString("GROUP_ID");
        parentGroupId = bundle.getString("PARENT_GROUP_ID");

        if (isEditing()){
            showChangeTitle();
        }else{
            showAddTitle();
        }

        showKeyboard(getNameInput());
    }

    /**
     * A failed lookup is logged only, leaving the name field as it was while the dialog stays in
     * edit mode.
     */
    private void loadGroupName(){
        try{
            VGroup group = groupService.getGroup(groupId);
            getNameInput().setText(group.getName());
        }catch (Exception ex){
            ErrorLogger.log(ex);
        }
    }

    private void showKeyboard(final EditText editText){
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null){
                    return;
                }
                InputMethodManager imm = (InputMethodManager)getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    private void updateGroup(String groupName) throws Exception {
        // The stored group is fetched again instead of reusing what loadGroupName showed, then
        // saved with the new name.
        VGroup group = groupService.getGroup(groupId);
        group.setName(groupName);
        groupService.saveGroup(group);
    }

    @Override
    public void onClick(View v) {

        if (v == rootView.findViewById(R.id.btnSaveName)){
            saveGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_group, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    private boolean isEditing(){
        // The mode depends only on whether GROUP_ID was present, not on its value.
        return groupId != null;
    }

    private EditText getNameInput(){
        return (EditText)rootView.findViewById(R.id.txtNameOfGroup);
    }

    private ImageButton getSaveButton(){
        return (ImageButton)rootView.findViewById(R.id.btnSaveName);
    }

    private TextView getTitleView(){
        return (TextView)rootView.findViewById(R.id.tvTitle);
    }

    private void initService(){
        groupService = RepositoryProvider.getRepository();
    }
}
