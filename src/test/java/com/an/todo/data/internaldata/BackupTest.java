package com.an.todo.data.internaldata;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import app.todo.util.TaskGroupUtils;
import app.ui.DataImportHelper;
import errors.ValidationException;
import repository.RepositoryProvider;
import repository.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Backup export to Documents/todo_data.dat and import of that file, as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final TaskRepository repo = RepositoryProvider.getRepository();
    private Activity activity;
    private String backupKey;

    @Before
    public void setUp() throws Exception {
        // The async tasks run their background part at once; their results come via the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VGroup group = TaskGroupUtils.createGroup("Backup", new Date(), 0);
        repo.saveGroup(group);
        backupKey = group.getPk_key();
        VTask task = TaskGroupUtils.createTask(group, repo.getTaskType("ITEM_TYPE_CHECK_BOX"));
        task.setDescription("Backup task");
        task.setDeadline(new Date(1900000000000L));
        repo.saveGroup(group);
        VGroup sub = TaskGroupUtils.createGroup("Backup sub", new Date(), 1);
        sub.setParentGroupKey(group.getPk_key());
        TaskGroupUtils.createTask(sub, repo.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription("Sub task");
        repo.saveGroup(sub);
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /** Every stored group and task, nested, as one line of text. */
    private String dump() throws Exception {
        StringBuilder text = new StringBuilder();
        dump(repo.getAllGroups(), text);
        return text.toString();
    }

    private static void dump(List<?> items, StringBuilder text) {
        for (Object item : items) {
            if (item instanceof VTask) {
                VTask task = (VTask) item;
                text.append(task.getDescription()).append(task.isCompleted()).append(task.getDeadline()).append(';');
            } else {
                VGroup group = (VGroup) item;
                text.append(group.getName()).append('{');
                dump(group.getItems(), text);
                text.append('}');
            }
        }
    }

    private File export() {
        File[] exported = new File[1];
        new DataExporter().exportData(activity, file -> exported[0] = file);
        shadowOf(Looper.getMainLooper()).idle();
        return exported[0];
    }

    @Test
    public void exportWritesAllGroupsAsJsonAndImportOfThatFileRestoresThem() throws Exception {
        String stored = dump();
        File file = export();

        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "todo_data.dat"), file);
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(json.get("vGroupList").toString().contains("\"Backup sub\""));
        assertTrue(json.get("vTaskList").toString().contains("\"Sub task\""));

        repo.saveGroup(TaskGroupUtils.createGroup("Added later", new Date(), 5));
        repo.deleteGroup(repo.getGroup(backupKey));
        assertNotEquals(stored, dump());

        boolean[] imported = {false};
        new DataImportHelper(activity).b(Uri.fromFile(file), () -> imported[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(imported[0]);
        assertEquals(stored, dump());
    }

    @Test
    public void fileThatCannotBeReadLeavesTheDataAsItWas() throws Exception {
        String stored = dump();
        File missing = new File(activity.getCacheDir(), "missing.dat");
        File garbage = new File(activity.getCacheDir(), "garbage.dat");
        try (FileWriter writer = new FileWriter(garbage)) {
            writer.write("this is no backup");
        }
        try {
            DataImporter.importData(missing);
            fail();
        } catch (ValidationException e) {
            assertEquals(R.string.no_import_file, e.getMessageResId());
        }

        boolean[] imported = {false};
        for (File file : new File[]{missing, garbage}) {
            new DataImporter().importData(activity, file, () -> imported[0] = true);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(imported[0]);
        assertEquals(stored, dump());
    }
}
