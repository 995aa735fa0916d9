/*
 * Shows a title-less dialog that lets the user rename one existing group. onCreateView inflates
 * the layout and calls setupViews, which wires the save button, fetches the repository and then
 * runs initialize: read the group id from the arguments, load that group into the text field and
 * raise the soft keyboard. Pressing save checks the text, writes the new name through the
 * repository, reports RESULT_OK with an empty intent to the target fragment and dismisses. The
 * group loaded at startup is held in a field, so saving renames that same instance.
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
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.an.todo.dto.VGroup;
import com.nerenaapps.todo.R;

import errors.ValidationException;
import repository.RepositoryProvider;
import repository.TaskRepository;

public class ChangeGroupNameDialog extends DialogFragment
    implements View.OnClickListener {

    /**
     * Inflated layout that every view getter searches; it is set in onCreateView before setupViews
     * runs.
     */
    private View rootView;
    /**
     * Set by loadGroup and renamed in saveGroupName; it stays null if getGroup throws.
     */
    private VGroup group;
    private String groupId;

    private TaskRepository groupService;

    /**
     * A missing bundle stops setup with an exception, while a bundle without GROUP_ID leaves
     * groupId null for the lookup in loadGroup.
     */
    private void loadArguments(){
        Bundle args = getArguments();
        if (args == null){
            throw new RuntimeException("bundle is null");
        }

        groupId = args.getString("GROUP_ID");
    }

    private void setupViews(){
        getSaveButton().setOnClickListener(this);
        // Assigned before initialize, because loadGroup reads it.
        groupService = RepositoryProvider.getRepository();
        initialize();
    }

    /**
     * Any failure while fetching or showing the group is logged only, and the dialog still opens.
     */
    private void loadGroup(){
        try{
            group = groupService.getGroup(groupId);
            getNameInput().setText(group.getName());
        }catch (Exception e){
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void saveGroupName(){
        try{
            String name = getNameInput().getText().toString();
            // Only zero-length text is refused; a name of spaces passes, since the text is not
            // trimmed.
            if (name.equals("")){
                throw new ValidationException(R.string.group_title_must_be_set);
            }

            group.setName(name);
            groupService.saveGroup(group);
            // send result
            Intent intent = new Intent();
            // The intent has no extras, so the target fragment learns only that the rename
            // succeeded.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getDialog().dismiss();
        }catch (ValidationException vex){
            Toast.makeText(getActivity(),
                    getString(vex.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(vex));

        }catch (Exception ex){
            Toast.makeText(getActivity(),
                    ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(ex));
        }

    }

    private void initialize(){
        loadArguments();
        loadGroup();
        showKeyboard(getNameInput());
    }

    /**
     * Focus is taken at once, but the keyboard is requested 200 ms later, and that step is skipped
     * if the fragment has lost its activity by then.
     */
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

    @Override
    public void onClick(View v) {
        if (v == rootView.findViewById(R.id.btnSaveGroupName)){
            saveGroupName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_change_group_name, container);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews();
        return rootView;
    }

    private EditText getNameInput(){
        return (EditText)rootView.findViewById(R.id.txtNameOfGroup);
    }

    private ImageButton getSaveButton(){
        return (ImageButton)rootView.findViewById(R.id.btnSaveGroupName);
    }
}
