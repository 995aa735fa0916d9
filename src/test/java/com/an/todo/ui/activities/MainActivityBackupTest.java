/*
 * Exercises backup through the drawer as a premium user. Export must send a JSON file through a
 * chooser, and import must restore the repository from a picked file. Stored state is compared as
 * dump text, so any change in names, nesting, completion or deadlines shows up as unequal strings.
 * The repository and activity fields are set inside the test before the helpers use them. A second
 * test calls DataImporter directly on a missing file.
 */
package com.an.todo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.an.todo.data.internaldata.DataImporter;
import com.an.todo.dto.VGroup;
import com.an.todo.dto.VTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nerenaapps.todo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import errors.ValidationException;
import repository.RepositoryProvider;
import repository.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Backup export to JSON and its import (the app's async tasks), reached from the drawer by a premium user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackupTest {
    private TaskRepository repository;
    private MainActivity activity;

    /** The activity started next for a result. */
    private ShadowActivity.IntentForResult started() {
        // Fails here, rather than later on a null, if the last action did not start an activity
        // for a result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    /** Picks the file through the drawer's import. */
    private void pick(File file) {
        // Entry 600 starts the file picker. Its result is fed back as RESULT_OK with the file's
        // Uri, and the looper is idled so the import finishes before the caller checks anything.
        Shell.drawer(activity, 600);
        ShadowActivity.IntentForResult picker = started();
        assertEquals(91, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Shell.idle();
    }

    /** Every stored group and task, nested, as one line of text. */
    private String dump() throws Exception {
        StringBuilder text = new StringBuilder();
        dump(repository.getAllGroups(), text);
        return text.toString();
    }

    /**
     * Recurses into sub-groups and casts any item that is not a VTask to VGroup. Each task's
     * description, flag and deadline are joined without separators. For example, a group A holding
     * one open task t with no deadline gives A{tfalsenull;}.
     */
    private static void dump(List<?> items, StringBuilder text) {
        for (Object item : items) {
            if (item instanceof VTask) {
                VTask task = (VTask) item;
                text.append(task.getDescription()).append(task.isCompleted()).append(task.getDeadline()).append(';');
            } else {
                text.append(((VGroup) item).getName()).append('{');
                dump(((VGroup) item).getItems(), text);
                text.append('}');
            }
        }
    }

    /**
     * The drawer's export writes Documents/todo_data.dat as JSON and shares it through the
     * FileProvider; a picked file that can't be read changes nothing; the backup brings back the
     * groups and tasks as they were.
     */
    @Test
    public void exportSharesTheBackupAndImportOfItRestoresTheStoredGroupsAndTasks() throws Exception {
        Shell.freshData();
        Shell.returningUser();
        Shell.premium();
        repository = RepositoryProvider.getRepository();
        VGroup home = Shell.storeGroup("Home", null, "Sweep");
        ((VTask) home.getItems().get(0)).setDeadline(new Date(1900000000000L));
        repository.saveGroup(home);
        Shell.storeGroup("Garden", home.getPk_key(), "Mow");
        // Snapshot taken before the activity starts; the final import has to reproduce it exactly.
        String stored = dump();
        activity = Shell.start();

        // Entry 500 starts a chooser for a result. The chooser wraps a send intent whose first
        // stream Uri comes from the app's FileProvider.
        Shell.drawer(activity, 500);
        ShadowActivity.IntentForResult chooser = started();
        assertEquals(80, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.nerenaapps.todo.data.fileprovider", streams.get(0).getAuthority());
        // The toast and the file are checked only after the chooser's result comes back and the
        // looper idles.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Shell.idle();
        assertEquals(activity.getString(R.string.data_exported), ShadowToast.getTextOfLatestToast());
        File backup = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "todo_data.dat");
        // The backup is read as UTF-8 JSON. Its vGroupList and vTaskList must hold the sub-group
        // and its task, so nested content is exported too.
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(json.get("vGroupList").toString().contains("\"Garden\""));
        assertTrue(json.get("vTaskList").toString().contains("\"Mow\""));

        // Deleting Home and adding another group changes the stored state, so an import that did
        // nothing would fail the last check.
        repository.deleteGroup(repository.getGroup(home.getPk_key()));
        Shell.storeGroup("Added later", null);
        String changed = dump();
        assertNotEquals(stored, changed);
        // Reset so that the toast left from the export can't be mistaken for one from the failed
        // imports.
        ShadowToast.reset();
        File garbage = new File(activity.getCacheDir(), "garbage.dat");
        Files.write(garbage.toPath(), "this is no backup".getBytes(StandardCharsets.UTF_8));
        // Both a missing file and a file that is not a backup must import silently: no toast, and
        // stored data left unchanged.
        for (File unreadable : new File[] {new File(activity.getCacheDir(), "missing.dat"), garbage}) {
            pick(unreadable);
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(changed, dump());
        }

        pick(backup);
        assertEquals(activity.getString(R.string.data_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, dump());
    }

    @Test
    public void aMissingImportFileIsAValidationError() throws Exception {
        try {
            // A relative path that does not exist must throw a ValidationException carrying
            // no_import_file; fail() catches the case where the call returns.
            DataImporter.importData(new File("missing.dat"));
            fail();
        } catch (ValidationException e) {
            assertEquals(R.string.no_import_file, e.getMessageResId());
        }
    }
}
