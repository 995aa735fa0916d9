/*
 * Gives CopyToGroupDialog the groups to copy, taken from the adapter's selection. When the parent
 * calls clearSelection, it ends the adapter's edit mode. setAdapter must be called before the
 * parent uses either method.
 */
package todo.ui.dialog;

import android.app.Activity;

import com.an.todo.dto.VItem;

import java.util.List;

import repository.TaskRepository;
import app.todo.ui.GroupAdapter;

/**
 * The group list's copy dialog: CopyToGroupDialog over the groups selected in a GroupAdapter.
 * Copies get new keys; the originals stay.
 */
public class CopyDialog extends CopyToGroupDialog
{
	private GroupAdapter adapter;

	public CopyDialog(Activity activity, TaskRepository dataManager)
	{
		super(activity, dataManager);
	}

	@Override
	protected List<VItem> getSelectedItems()
	{
		return adapter.getSelectedItems();
	}

	@Override
	protected void clearSelection()
	{
		adapter.exitEditMode();
	}

	public void setAdapter(GroupAdapter adapter)
	{
		this.adapter = adapter;
	}
}
