/*
 * Enumerates six status values, NotCreated through RecreateWithSamePrimaryKey, in declaration
 * order.
 */
package com.an.todo.dto.enums;

public enum VStatus {
    NotCreated,
    Created,
    Updated,
    Deleted,
    Recreate,
    RecreateWithSamePrimaryKey;

}
