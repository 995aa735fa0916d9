/*
 * Checks two library parts on their own. First, ExtendableSavedState's named Bundles must survive
 * being written to a Parcel and read back through its CREATOR. Second, a JSON tree built by hand
 * must print as compact JSON text.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;

import androidx.customview.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import json.tree.JsonArray;
import json.tree.JsonNull;
import json.tree.JsonObject;
import json.tree.JsonPrimitive;

import static org.junit.Assert.assertEquals;

/** Library pieces: saved state through a Parcel, a JSON tree as text. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    @Test
    public void extendableSavedStateKeepsItsBundlesThroughAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putString("text", "one");
        Bundle second = new Bundle();
        second.putInt("count", 2);
        state.states.put("first", first);
        state.states.put("second", second);

        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it, the CREATOR would read from the end of
        // the written data.
        parcel.setDataPosition(0);
        ExtendableSavedState read = ExtendableSavedState.CREATOR.createFromParcel(parcel);

        assertEquals(2, read.states.size());
        assertEquals("one", read.states.get("first").getString("text"));
        assertEquals(2, read.states.get("second").getInt("count"));
    }

    @Test
    public void jsonTreePrintsAsJsonText() {
        JsonArray list = new JsonArray();
        list.add(new JsonPrimitive(1));
        list.add(JsonNull.INSTANCE);
        JsonObject root = new JsonObject();
        root.add("name", new JsonPrimitive("say \"hi\""));
        root.add("done", new JsonPrimitive(true));
        root.add("list", list);
        root.add("sub", new JsonObject());

        // Keys keep the order they were added in, with no spaces. Inner quotes are escaped with a
        // backslash, JsonNull prints as null and an empty object as {}.
        assertEquals("{\"name\":\"say \\\"hi\\\"\",\"done\":true,\"list\":[1,null],\"sub\":{}}", root.toString());
    }
}
