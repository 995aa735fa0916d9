package com.an.todo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.an.todo.dto.VGroup;
import com.nerenaapps.todo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.todo.util.TaskGroupUtils;
import repository.RepositoryProvider;
import repository.TaskRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup export and import, reached from the drawer by a premium user. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackupTest {
    private TaskRepository repository;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        Shell.returningUser();
        Shell.premium();
        repository = RepositoryProvider.getRepository();
        repository.saveGroup(TaskGroupUtils.createGroup("Shopping", new Date(), 0));
        activity = Shell.start();
    }

    /** Waits for the background job to start the next activity for a result. */
    private ShadowActivity.IntentForResult started() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    private String waitForToast() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private File export() throws Exception {
        Shell.drawer(activity, 500);
        ShadowActivity.IntentForResult chooser = started();
        assertEquals(80, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.nerenaapps.todo.data.fileprovider", streams.get(0).getAuthority());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.data_exported), waitForToast());
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "todo_data.dat");
    }

    @Test
    public void exportWritesBackupAndSharesIt() throws Exception {
        File backup = export();
        assertTrue(backup.getPath(), backup.length() > 0);
    }

    /** Picks the file through the drawer's import. */
    private void pick(File file) throws Exception {
        Shell.drawer(activity, 600);
        ShadowActivity.IntentForResult picker = started();
        assertEquals(91, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private List<String> groupNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (VGroup group : repository.getAllGroups()) {
            names.add(group.getName());
        }
        return names;
    }

    /** A file that can't be read changes nothing; the backup replaces the stored groups. */
    @Test
    public void importReplacesStoredGroupsWithBackup() throws Exception {
        File backup = export();
        repository.saveGroup(TaskGroupUtils.createGroup("Garden", new Date(), 1));
        ShadowToast.reset();

        pick(new File(activity.getCacheDir(), "missing.dat"));
        Shell.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Shopping", "Garden"), groupNames());

        pick(backup);
        assertEquals(activity.getString(R.string.data_imported), waitForToast());
        assertEquals(List.of("Shopping"), groupNames());
    }
}
