/*
 * A VBaseEvent with one extra hidden flag, false by default and read by isHidden.
 */
package com.an.todo.dto;

public class VSingleEvent extends VBaseEvent {
    private boolean mIsHidden;

    public boolean isHidden() {
        return mIsHidden;
    }

    public void setIsHidden(boolean mIsHidden) {
        this.mIsHidden = mIsHidden;
    }
}
