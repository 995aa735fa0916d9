package todo.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.List;

import repository.RepositoryProvider;
import repository.TaskRepository;
import errors.ErrorLogger;
import errors.ValidationException;
import listeners.OnChangeListener;
import listeners.OnFinishedListener;
import app.todo.report.ErrorReporter;
import app.todo.task.BackgroundTask;
import app.todo.ui.GroupAdapter;

/**
 * The group list's copy dialog: the user browses the group tree and picks where copies of the
 * groups selected in a GroupAdapter go. Copies get new keys; the originals stay.
 */
public class CopyDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private GroupAdapter adapter;
	private String parentGroupKey;
	private String currentParentName;
	private String currentParentKey;
	/** A null key stands for the root level. */
	private final String rootKey = null;
	private String currentGroupKey;
	private List childGroups;

	private final Activity activity;
	private View dialogView;

	private OnChangeListener changeListener;
	private OnFinishedListener finishedListener;
	private TaskRepository dataManager;

	public CopyDialog(Activity activity, TaskRepository dataManager)
	{
		super(activity);
		this.activity = activity;
		this.dataManager = dataManager;

		initView();
	}

	/**
	 * Lists the child groups of one level; the up button is disabled at the root.
	 */
	private void loadGroups(String parentKey)
	{
		try
		{
			getParentButton().setEnabled(parentKey != rootKey);
			childGroups = dataManager.getChildGroups(parentKey);
			List groupNames = new ArrayList();
			if (childGroups != null)
			{
				for (VGroup group : (List<VGroup>) childGroups)
				{
					groupNames.add(group.getName());
				}
			}
			getDirectoryListView().setAdapter(new ArrayAdapter(activity,
					android.R.layout.simple_list_item_1, groupNames));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	private void setCurrentGroup(VGroup group)
	{
		try
		{
			currentParentKey = group.getParentGroupKey();
			currentParentName = (currentParentKey == null) ? "" : dataManager
					.getGroup(currentParentKey).getName();
			currentGroupKey = group.getPk_key();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Tasks may not be copied to the root, which holds only groups; otherwise the dialog closes
	 * and the copy starts.
	 */
	private void chooseDestination(String destinationKey)
	{
		boolean hasTask = false;
		for (VItem item : (List<VItem>) adapter.getSelectedItems())
		{
			if (item instanceof VTask)
			{
				hasTask = true;
			}
		}
		if (hasTask && destinationKey == null)
		{
			Toast.makeText(activity,
					R.string.the_group_you_are_trying_to_copy_to_can_only_contain_master_groups,
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			dismiss();
			try
			{
				new CopyTask(destinationKey).execute();
			}
			catch (Exception e)
			{
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Copies are appended after what the destination already holds.
	 */
	private void copyItemsTo(String destinationKey)
	{
		try
		{
			int ordinal = (destinationKey == null) ? dataManager.getAllGroups().size()
					: dataManager.getGroup(destinationKey).getItems().size();

			for (VItem item : (List<VItem>) adapter.getSelectedItems())
			{
				if (item instanceof VTask)
				{
					VTask task = CopyToGroupDialog.copyTask((VTask) item, destinationKey);
					task.setOrderIndex(++ordinal);
					dataManager.saveTask(task);
				}
				else if (item instanceof VGroup)
				{
					VGroup group = CopyToGroupDialog.copyGroup((VGroup) item, destinationKey);
					group.setOrderIndex(++ordinal);
					dataManager.saveGroup(group);
				}
			}
		}
		catch (ValidationException ex)
		{
			ErrorReporter.reportValidation(ex.getDetail(), ex);
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
		}
	}

	/**
	 * Shows the parent level and makes the parent current, or the root when there is none.
	 */
	private void gotoParentDir()
	{
		try
		{
			getDirText().setText(currentParentName);
			loadGroups(currentParentKey);
			if (currentParentKey != null)
				setCurrentGroup(dataManager.getGroup(currentParentKey));
			else
				currentGroupKey = rootKey;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	private void initView()
	{
		dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_group, null);
		setView(dialogView);

		getParentButton().setOnClickListener(this);
		getChooseButton().setOnClickListener(this);
		getDirectoryListView().setOnItemClickListener(this);
		dataManager = RepositoryProvider.getRepository();

		currentParentKey = rootKey;
		loadGroups(rootKey);
	}

	public void onClick(View view)
	{
		if (view == dialogView.findViewById(R.id.btnGotoParentDir))
		{
			gotoParentDir();
		}
		else if (view == dialogView.findViewById(R.id.btnChooseDirectory))
		{
			chooseDestination(currentGroupKey);
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		if (getWindow() == null)
			throw new RuntimeException("getWindow is null!");
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	public void onItemClick(AdapterView parent, View view, int index, long id)
	{
		VGroup group = (VGroup) childGroups.get(index);
		setCurrentGroup(group);
		getDirText().setText(group.getName());
		loadGroups(group.getPk_key());
	}

	private Button getChooseButton()
	{
		return (Button) dialogView.findViewById(R.id.btnChooseDirectory);
	}

	private Button getParentButton()
	{
		return (Button) dialogView.findViewById(R.id.btnGotoParentDir);
	}

	private ListView getDirectoryListView()
	{
		return (ListView) dialogView.findViewById(R.id.lvDirectories);
	}

	private TextView getDirText()
	{
		return (TextView) dialogView.findViewById(R.id.tvDir);
	}

	public void setAdapter(GroupAdapter adapter)
	{
		this.adapter = adapter;
	}

	/** The group the selection comes from; null for the root. */
	public void setParentGroup(String parentGroupKey)
	{
		this.parentGroupKey = parentGroupKey;
	}

	public void setOnChangeListener(OnChangeListener listener)
	{
		this.changeListener = listener;
	}

	public void setOnFinishedListener(OnFinishedListener listener)
	{
		this.finishedListener = listener;
	}

	private class CopyTask extends BackgroundTask
	{
		private final String targetKey;

		public CopyTask(String target)
		{
			targetKey = target;
		}

		@Override
		public void onComplete()
		{
			adapter.exitEditMode();
			changeListener.onChanged();
			finishedListener.onFinished();
		}

		@Override
		public Context getContext()
		{
			return activity;
		}

		@Override
		public void process(TaskResult result)
		{
			copyItemsTo(targetKey);
		}
	}
}
