/*
 * StatusMapper maps it to and from VStatus whenever a task passes through TaskRepository.
 */
package enums;

/**
 * What TodoService does with a task when its group is saved (same constants as VStatus).
 */
public enum TaskStatus {
    NotCreated,
    Created,
    Updated,
    Deleted,
    Recreate,
    RecreateWithSamePrimaryKey
}
