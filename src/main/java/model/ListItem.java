/*
 * An immutable value; since the id alone identifies the picked entry, two entries with the same id
 * cannot be told apart.
 */
package model;

/**
 * One entry of the navigation drawer: the id MainActivity switches on, an icon (0 for none) and
 * its title.
 */
public class ListItem {

    private final int id;
    private final int iconId;
    private final String title;

    public ListItem(int id, int iconId, String title) {
        this.id = id;
        this.iconId = iconId;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }
}
