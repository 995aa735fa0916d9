/*
 * An immutable pair whose fields, an int and a String, are themselves serializable, so whole
 * entries survive being placed in a Bundle.
 */
package menu;

import java.io.Serializable;

/**
 * One entry of a MenuDialog: the id returned as "MENU_ITEM_ID" when it is picked, and its title.
 * Serializable, because the entries are handed to the dialog in its arguments.
 */
public class MenuItem2 implements Serializable {

    private final int id;
    private final String title;

    public MenuItem2(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
