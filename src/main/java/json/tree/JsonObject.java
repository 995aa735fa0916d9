/*
 * Holds a JSON object's members by name in Gson's LinkedTreeMap, which iterates in insertion
 * order; equality and hash code come from the member map.
 */
package json.tree;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map.Entry;
import java.util.Set;

public final class JsonObject extends JsonElement {
    
    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap();

    @Override
    public boolean equals(Object o) {
        return o == this || ((o instanceof JsonObject) && ((JsonObject) o).members.equals(this.members));
    }

    public void add(String memberName, JsonElement member) {
        // A null member is stored as JsonNull.INSTANCE; adding an existing name replaces its
        // value.
        if (member == null) {
            member = JsonNull.INSTANCE;
        }
        this.members.put(memberName, member);
    }

    @Override
    public int hashCode() {
        return this.members.hashCode();
    }

    public Set<Entry<String, JsonElement>> entrySet() {
        return this.members.entrySet();
    }
}
