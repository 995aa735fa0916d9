/*
 * Lets the user browse the group tree one level at a time, pick a destination, and copy the items
 * selected in a TaskListAdapter there as new records. loadGroups fills the list with the child
 * groups of a key and keeps childGroups in the same order as the rows. setCurrentGroup and
 * gotoParentDir keep currentGroupKey, currentParentKey and currentParentName in step as the user
 * moves down or up. The choose button passes currentGroupKey to chooseDestination, which refuses
 * tasks at the root and otherwise dismisses and runs a CopyTask. That task's process hook calls
 * copyItemsTo, and its onComplete clears the selection and notifies both listeners, so setTaskList
 * and both listener setters must be called before a copy starts.
 */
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
import com.an.todo.dto.enums.VStatus;
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import repository.RepositoryProvider;
import repository.TaskRepository;
import errors.ErrorLogger;
import errors.ValidationException;
import listeners.OnChangeListener;
import listeners.OnFinishedListener;
import app.todo.report.ErrorReporter;
import app.todo.task.BackgroundTask;
import app.todo.ui.TaskListAdapter;

public class CopyToGroupDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TaskListAdapter taskList;
	private String sourceGroupKey;
	private String currentParentName;
	private String currentParentKey;
	/**
	 * The top level has no group of its own and is represented by a null key, so the == test in
	 * loadGroups matches exactly when the key passed in is null.
	 */
	private final String rootKey = null;
	private String currentGroupKey;
	/**
	 * Groups under the level on screen, in the same order as groupNames, so a row index from
	 * onItemClick maps straight to its VGroup.
	 */
	private List childGroups;
	private List groupNames;

	private final Activity activity;
	private View dialogView;

	private OnChangeListener changeListener;
	private OnFinishedListener finishedListener;
	private TaskRepository dataManager;

	public CopyToGroupDialog(Activity activity, TaskRepository dataManager)
	{
		super(activity);
		this.activity = activity;
		this.dataManager = dataManager;

		initView();
	}

	private void loadGroups(String parentGroupKey)
	{
		try
		{
			// The up button is disabled only at the top level, where there is nothing above to go
			// to.
			if (parentGroupKey == rootKey)
			{
				getParentButton().setEnabled(false);
			}
			else
			{
				getParentButton().setEnabled(true);
			}
			childGroups = dataManager.getChildGroups(parentGroupKey);
			groupNames = new ArrayList();
			// A null or empty child list leaves groupNames empty, so the list shows no rows
			// instead of failing.
			if (childGroups != null)
			{
				if (childGroups.size() > 0)
				{
					for (VGroup group : (List<VGroup>) childGroups)
					{
						groupNames.add(group.getName());
					}
				}
			}
			ArrayAdapter adapter = new ArrayAdapter(activity,
					android.R.layout.simple_list_item_1, groupNames);
			getDirectoryListView().setAdapter(adapter);

		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * Adds a copy of each item to parentGroup's item list, going through copyGroup for subgroups
	 * so whole subtrees are copied; items that are neither VTask nor VGroup are skipped.
	 * parentGroupKey must be parentGroup's own key, because every copied child records it as its
	 * group.
	 */
	public static void copyItems(List<VItem> items, VGroup parentGroup, String parentGroupKey)
	{

		for (VItem item : items)
		{
			if (item instanceof VTask)
			{
				VTask task = (VTask) item;
				parentGroup.addItem(copyTask(task, parentGroupKey));
			}
			else if (item instanceof VGroup)
			{
				VGroup group = (VGroup) item;
				parentGroup.addItem(copyGroup(group, parentGroupKey));
			}
		}
	}

	/**
	 * Deep-copies a group under targetGroupKey. A fresh UUID key is made before the children are
	 * copied because each copied child stores that key as its parent. For example, copying a group
	 * that holds two tasks gives a new group whose two new tasks carry the new UUID as their group
	 * key.
	 */
	public static VGroup copyGroup(VGroup group, String targetGroupKey)
	{
		String key = UUID.randomUUID().toString();
		VGroup copy = new VGroup();
		copy.setPk_key(key);
		copy.setParentGroupKey(targetGroupKey);
		copy.setName(group.getName());
		copy.setDateTime(group.getDateTime());
		copy.setDateSet(group.isDateSet());
		copy.setIsModel(group.isModel());
		copy.setOrderIndex(group.getOrderIndex());
		copyItems(group.getItems(), copy, key);
		return copy;
	}

	/**
	 * Builds an unsaved task copy in groupKey: the key is left null and the status is reset to
	 * NotCreated, while completion, description, deadline, type and order index come from the
	 * source.
	 */
	public static VTask copyTask(VTask task, String groupKey)
	{
		VTask copy = new VTask();
		copy.setPk_key(null);
		copy.setCompleted(task.isCompleted());
		copy.setDescription(task.getDescription());
		copy.setDeadline(task.getDeadline());
		copy.setFk_groups(groupKey);
		copy.setOrderIndex(task.getOrderIndex());
		copy.setStatus(VStatus.NotCreated);
		copy.setTaskType(task.getTaskType());
		return copy;
	}

	/**
	 * Starts browsing at the top level; currentGroupKey keeps its default null here, so choosing
	 * right away targets the root.
	 */
	private void loadRoot()
	{
		try
		{
			currentParentKey = rootKey;
			loadGroups(rootKey);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * Makes group the current destination and caches its parent's key and name so gotoParentDir
	 * can label the level above; a top-level group has a null parent and an empty name.
	 */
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

	// true when selected tasks would end up at the root level, which may only hold groups
	private boolean wouldPutTasksAtRoot(String destinationParentKey)
	{
		boolean hasTask = false;

		List<VItem> items = getSelectedItems();
		for (VItem item : items)
		{
			if (item instanceof VTask)
			{
				hasTask = true;
			}
		}

		// Groups alone may go to the root, but a single task in the selection is enough to refuse
		// it. For example, two groups plus one task with a null destination gives true.
		if (hasTask && destinationParentKey == null)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * When wouldPutTasksAtRoot returns true, the destination is refused. Otherwise the dialog is dismissed
	 * before the copy starts.
	 */
	private void chooseDestination(String destinationParentKey)
	{
		if (wouldPutTasksAtRoot(destinationParentKey))
		{
			Toast
					.makeText(
							activity,
							R.string.the_group_you_are_trying_to_copy_to_can_only_contain_master_groups,
							Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The picker closes before the copy work is handed to CopyTask.
			dismiss();
			startCopy(destinationParentKey);
		}

	}

	private void startCopy(String destinationGroupKey)
	{
        try
        {
		    CopyTask task = new CopyTask(destinationGroupKey);
		    task.execute();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
	}

	private void copyItemsTo(String destinationGroupKey, BackgroundTask.TaskResult result)
	{
		try
		{
			// ordinal starts at the size the repository reports for the destination (getAllGroups
			// at the root, the group's items otherwise) and is raised before each item, so copies
			// land after what is already there. With 3 existing items and two selected, the copies
			// get order indexes 4 and 5.
			int ordinal = 0;
			if (destinationGroupKey == null)
				ordinal = dataManager.getAllGroups().size();
			else
				ordinal = dataManager.getGroup(destinationGroupKey).getItems()
						.size();

			List<VItem> items = getSelectedItems();
			for (VItem item : items)
			{
				if (item instanceof VTask)
				{
					VTask task = (VTask) item;
					task = copyTask(task, destinationGroupKey);
					ordinal++;
					task.setOrderIndex(ordinal);
					dataManager.saveTask(task);
				}
				else if (item instanceof VGroup)
				{
					VGroup group = (VGroup) item;
					// Only the top-level copy's order index is replaced; children inside a copied
					// group keep the indexes copyGroup gave them.
					group = copyGroup(group, destinationGroupKey);
					ordinal++;
					group.setOrderIndex(ordinal);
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
	 * Steps up one level using the cached parent. Trace: inside B, whose parent is top-level A,
	 * one press shows A's name, lists A's children and makes A current with a null parent. A
	 * second press shows an empty label, lists the root and sets currentGroupKey to null.
	 */
	private void gotoParentDir()
	{
		try
		{
			setDirectoryName(currentParentName);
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

	/**
	 * Wires both buttons and the list to this dialog before loading the root, so the first level
	 * is listed as soon as the dialog opens. initManager runs here, so the repository used
	 * afterwards comes from RepositoryProvider and replaces the constructor argument.
	 */
	private void initView()
	{
		LayoutInflater factory = LayoutInflater.from(activity);
		dialogView = factory.inflate(R.layout.dialog_choose_group, null);

		setView(dialogView);

		getParentButton().setOnClickListener(this);
		getChooseButton().setOnClickListener(this);
		getDirectoryListView().setOnItemClickListener(this);
		initManager();

		loadRoot();
	}

	public void onClick(View view)
	{
		// Both buttons share this handler; the clicked view is matched against the inflated layout
		// by id.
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
		// requestFeature has to come before super.onCreate, because Android rejects window
		// features once the dialog content is installed.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	public void onItemClick(AdapterView parent, View view, int index, long id)
	{
		try
		{
			// The index picks the tapped group because childGroups and the rows share one order;
			// that group then becomes current and its children are listed.
			VGroup group = (VGroup) childGroups.get(index);
			setCurrentGroup(group);
			setDirectoryName(group.getName());
			loadGroups(group.getPk_key());
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	private void setDirectoryName(String directoryName)
	{
		getDirText().setText(directoryName);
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

	private void initManager()
	{
		dataManager = RepositoryProvider.getRepository();
	}

	public void setTaskList(TaskListAdapter taskList)
	{
		this.taskList = taskList;
	}

	/** The items to copy; CopyDialog takes them from a GroupAdapter. */
	protected List<VItem> getSelectedItems()
	{
		return taskList.getSelectedItems();
	}

	protected void clearSelection()
	{
		taskList.resetSelection();
	}

	public void setSourceKey(String groupKey)
	{
		this.sourceGroupKey = groupKey;
	}

	public void setChangeListener(OnChangeListener listener)
	{
		this.changeListener = listener;
	}

	public void setFinishedListener(OnFinishedListener listener)
	{
		this.finishedListener = listener;
	}

	/**
	 * Carries the chosen destination into the BackgroundTask hooks: process does the repository
	 * work through copyItemsTo, and onComplete resets the selection and then calls changeListener
	 * and finishedListener, in that order.
	 */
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
			clearSelection();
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
			copyItemsTo(targetKey, result);
		}
	}
}
