/*
 * Lets the user browse the group tree and pick a destination, then moves the items selected in a
 * GroupAdapter there by changing and re-saving the selected objects. loadGroups lists the child
 * groups of a key and keeps childGroups aligned with the rows. setCurrentGroup and gotoParentDir
 * track the current group and the cached parent key and name. Going down is blocked into any
 * selected group or its descendants, and chooseDestination refuses the source group and tasks at
 * the root before dismissing and running a MoveTask. When the move completes, the adapter leaves
 * edit mode and both listeners are called, so setItemListHolder and both listener setters must be
 * called first.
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
import com.nerenaapps.todo.R;

import java.util.ArrayList;
import java.util.List;

import repository.RepositoryProvider;
import repository.TaskRepository;
import errors.ErrorLogger;
import errors.ValidationException;
import listeners.OnChangeListener;
import listeners.OnFinishedListener;
import settings.CalendarClock;
import app.todo.report.ErrorReporter;
import app.todo.task.BackgroundTask;
import app.todo.ui.GroupAdapter;

public class MoveToGroupDialog extends AlertDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private GroupAdapter itemListHolder;
	private String sourceGroupKey;
	private String currentParentName;
	private String currentParentKey;
	/**
	 * Set to null in resetRoot; null is the top-level key, and loadGroups tests it with ==.
	 */
	private String rootKey;
	private String currentGroupKey;
	private List childGroups;
	private List groupNames;

	private final Activity activity;
	private View dialogView;

	private OnChangeListener changeListener;
	private OnFinishedListener finishedListener;

	private TaskRepository dataManager;

	public MoveToGroupDialog(Activity activity, TaskRepository dataManager)
	{
		super(activity);
		this.activity = activity;
		this.dataManager = dataManager;

		initView();
	}

	/**
	 * Recursive depth-first search, through groups only, for a group whose key equals sourceKey,
	 * stopping at the first match. Example: if a selected group A holds B, which holds C,
	 * searching for C's key returns true after descending A and then B.
	 */
	private boolean containsGroupKey(String sourceKey, List<VItem> treeNodes)
	{
		boolean result = false;
		for (VItem item : treeNodes)
		{
			if (item instanceof VGroup)
			{
				VGroup group = (VGroup) item;
				if (group.getPk_key().equals(sourceKey))
				{
					result = true;
					break;
				}
				else
				{
					result = containsGroupKey(sourceKey, group.getItems());
					if (result)
					{
						break;
					}
				}

			}
		}
		return result;
	}

	private void loadGroups(String parentGroupKey)
	{
		try
		{
			// The up button is enabled everywhere except the top level.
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
			// A null or empty result from the repository leaves the list with no rows.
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

	private void startMove(String targetGroupKey)
	{
        try
        {
		    new MoveTask(targetGroupKey).execute();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }

	}

	private void moveItemsTo(String targetGroupKey, BackgroundTask.TaskResult result)
	{
		try
		{
			// The new order indexes continue after the destination's current count: the
			// getAllGroups size at the root, the group's item count otherwise. For example, a
			// group holding 4 items that receives two selected items gives them order indexes 5
			// and 6.
			int ordinal = (targetGroupKey == null) ? dataManager.getAllGroups().size()
					: dataManager.getGroup(targetGroupKey).getItems().size();

			List<VItem> treeNodes = itemListHolder.getSelectedItems();
			for (VItem item : treeNodes)
			{
				if (item instanceof VTask)
				{
					VTask task = (VTask) item;
					// The selected object itself is re-pointed and saved, so the adapter's item
					// now carries the new group key.
					task.setFk_groups(targetGroupKey);
					ordinal++;
					task.setOrderIndex(ordinal);
					dataManager.saveTask(task);
				}
				else if (item instanceof VGroup)
				{
					VGroup group = (VGroup) item;
					group.setParentGroupKey(targetGroupKey);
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
	 * Opens browsing at the top level; until a group is picked, currentGroupKey is null, meaning
	 * the root.
	 */
	private void resetRoot()
	{
		try
		{
			rootKey = null;
			currentParentKey = rootKey;
			loadGroups(rootKey);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * Stores the parent's key and name for the next gotoParentDir; a top-level group has a null
	 * parent key and an empty name.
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

		List<VItem> items = itemListHolder.getSelectedItems();
		for (VItem item : items)
		{
			if (item instanceof VTask)
			{
				hasTask = true;
			}
		}

		// A null destination is refused as soon as the selection contains one task; groups alone
		// may be placed there.
		if (hasTask && destinationParentKey == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private void chooseDestination(String destinationParentKey)
	{

		// Choosing the group the items were taken from is refused; with no source key set this
		// check is always false.
		if (isSameAsSource(destinationParentKey))
		{
			Toast
					.makeText(
							activity,
							R.string.the_destination_path_cannot_be_the_same_as_the_source_path,
							Toast.LENGTH_SHORT).show();
		}
		else if (wouldPutTasksAtRoot(destinationParentKey))
		{
			Toast
					.makeText(
							activity,
							R.string.the_group_you_are_trying_to_copy_to_can_only_contain_master_groups,
							Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The picker closes before MoveTask starts the move.
			dismiss();
			startMove(destinationParentKey);
		}

	}

	/**
	 * Moves the view up one level. The parent of the new current group is looked up by
	 * setCurrentGroup, and the top level ends with currentGroupKey set to null.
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
	 * Wires both buttons and the list, then lists the root. initManager replaces the constructor's
	 * repository with the one from RepositoryProvider.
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

		resetRoot();
	}

	public void onClick(View view)
	{
		// Buttons are distinguished by looking up each id in the inflated layout and comparing the
		// views.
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
		// requestFeature is only accepted before super.onCreate installs the content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	public void onItemClick(AdapterView parent, View view, int index, long id)
	{
		try
		{
			VGroup group = (VGroup) childGroups.get(index);

			// Entering a selected group or anything nested in it is refused, which keeps such a
			// group from becoming the current target by going down.
			if (isSubFolderOfSelf(group.getPk_key()))
			{
				Toast
						.makeText(
								activity,
								CalendarClock
										.getString(R.string.the_destination_path_cannot_be_a_sub_folder_of_it_self),
								Toast.LENGTH_LONG).show();
			}
			else
			{
				setCurrentGroup(group);
				setDirectoryName(group.getName());
				loadGroups(group.getPk_key());
			}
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

	/**
	 * True only when a source key is set and equals the destination; a null destination never
	 * matches.
	 */
	private boolean isSameAsSource(String destinationGroupKey)
	{
		boolean result = false;
		if (sourceGroupKey != null && sourceGroupKey.equals(destinationGroupKey))
		{
			result = true;
		}
		return result;
	}

	// true when the target group is one of the selected groups or lies inside one of them
	private boolean isSubFolderOfSelf(String targetGroupKey)
	{
		List<VItem> items = itemListHolder.getSelectedItems();
		return containsGroupKey(targetGroupKey, items);		
	}

	public void setItemListHolder(GroupAdapter itemListHolder)
	{
		this.itemListHolder = itemListHolder;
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
	 * process hands the stored target to moveItemsTo, and onComplete takes the GroupAdapter out of
	 * edit mode before calling changeListener and then finishedListener.
	 */
	private class MoveTask extends BackgroundTask
	{
		private final String targetKey;

		public MoveTask(String target)
		{
			targetKey = target;
		}

		@Override
		public void onComplete()
		{
			itemListHolder.exitEditMode();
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
			moveItemsTo(targetKey, result);
		}
	}
}
