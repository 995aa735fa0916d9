/*
 * Converts between VStatus and TaskStatus by pairing the constants that share a name, in both
 * directions, and maps an integer type code to a TaskType field type.
 */
package app.todo.util;

import com.an.todo.dto.enums.VStatus;

import model.TaskType;

import enums.TaskStatus;

public abstract class StatusMapper {

    /**
     * Constants not listed reach the default case and throw UnsupportedOperationException; a null
     * status throws NullPointerException from the switch itself.
     */
    public static TaskStatus toStatus(VStatus status) {
        switch (status) {
            case Deleted:
                return TaskStatus.Deleted;
            case Updated:
                return TaskStatus.Updated;
            case Created:
                return TaskStatus.Created;
            case Recreate:
                return TaskStatus.Recreate;
            case RecreateWithSamePrimaryKey:
                return TaskStatus.RecreateWithSamePrimaryKey;
            case NotCreated:
                return TaskStatus.NotCreated;
            default:
                throw new UnsupportedOperationException("VStatus id not yet implemented");
        }
    }

    public static VStatus toVStatus(TaskStatus taskStatus) {
        switch (taskStatus) {
            case Deleted:
                return VStatus.Deleted;
            case Updated:
                return VStatus.Updated;
            case Created:
                return VStatus.Created;
            case Recreate:
                return VStatus.Recreate;
            case RecreateWithSamePrimaryKey:
                return VStatus.RecreateWithSamePrimaryKey;
            case NotCreated:
                return VStatus.NotCreated;
            default:
                throw new UnsupportedOperationException("Status id not yet implemented");
        }
    }

    /**
     * Only code 1 is known, and it maps to CHECK_BOX; every other value throws
     * UnsupportedOperationException.
     */
    public static TaskType.FieldType toType(int type) {
        switch (type) {
            case 1:
                return TaskType.FieldType.CHECK_BOX;
            default:
                throw new UnsupportedOperationException("Type id not yet implemented");
        }
    }
}
