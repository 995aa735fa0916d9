/*
 * Renders one group as plain text for GroupDataExporter, using only the group's own level of
 * items.
 */
package com.an.todo.data.internaldata;

import android.content.Context;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;

import app.todo.util.TaskGroupUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class GroupToStringConverter {

    /**
     * Output is the group name, when set, with a colon, then one "[n] description" line for each
     * task directly in the group, with n = orderIndex + 1. Nested groups are not printed.
     */
    public static String convertGroupToString(Context context, VGroup vGroup) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();

        // isSet treats null and "" as unset, so such a group prints no header; " " still counts as
        // set.
        appendNameIfNecessary(context, vGroup.getName(), stringBuilder);

        // With no items, the result is only the header, or an empty string when the name is unset.
        if(vGroup.getItems().size() > 0) {
            appendItems(context, vGroup.getItems(), stringBuilder);
        }

        String finalStream = stringBuilder.toString();
        // getBytes("UTF-8") is where the declared UnsupportedEncodingException comes from.
        return new String(finalStream.getBytes("UTF-8"));
    }

    private static void appendNameIfNecessary(Context context, String name, StringBuilder stringBuilder) {
        if (isSet(name)) {
            stringBuilder.append(name);
            stringBuilder.append(":");
            stringBuilder.append(System.getProperty("line.separator"));
        }
    }

    private static void appendItems(Context context, List<VItem> vItems, StringBuilder stringBuilder) {
        // Runs before printing, so each printed number comes from the orderIndex as it stands
        // after TaskGroupUtils.updateOrder.
        TaskGroupUtils.updateOrder(vItems);
        for (VItem vItem : vItems) {
            if (vItem instanceof VTask) {
                addTaskData(stringBuilder, (VTask) vItem);
            }
        }
    }

    private static void addTaskData(StringBuilder stringBuilder, VTask vTask) {
        // With orderIndex 0 and description Milk, this appends "[1] Milk" and a line separator.
        stringBuilder.append("[" + (vTask.getOrderIndex() + 1) + "]" + " " + vTask.getDescription());
        stringBuilder.append(System.getProperty("line.separator"));
    }

    private static boolean isSet(String value) {
        return !(value == null || value.equals(""));
    }
}
