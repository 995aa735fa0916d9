/*
 * Backed by an ArrayList, so iteration follows insertion order and duplicates or null entries are
 * kept just as they were added.
 */
package json.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of elements.
 */
public final class JsonArray extends JsonElement implements Iterable<JsonElement> {

    private final List<JsonElement> elements = new ArrayList<>();

    public void add(JsonElement element) {
        elements.add(element);
    }

    @Override
    public Iterator<JsonElement> iterator() {
        return elements.iterator();
    }
}
