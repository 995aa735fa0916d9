/*
 * TaskRepository reads and writes this as a whole. Each purchase update loads the row, changes one
 * field and saves the row back, so the other stored fields keep their values. Only the id, the
 * notification id and the two purchase fields come back from storage.
 */
package model;

import java.util.Date;

/**
 * The single settings row ("PARAMETERS_ID"): notification id and the purchase state with the date
 * it was last verified. showCompleted and startDate are not stored by SqliteTodoRepository.
 */
public class Parameters {
    private String id;
    private int notificationId;
    private boolean hasSubscription;
    /**
     * Set from a PurchaseDateEvent by TaskRepository.savePurchaseDate and read back by
     * getPurchaseDate.
     */
    private Date subscriptionVerificationDate;
    /**
     * Kept only in memory: after a save and a reload, this and startDate are back to false and
     * null.
     */
    private boolean showCompleted;
    private Date startDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean hasSubscription() {
        return hasSubscription;
    }

    public void setHasSubscription(boolean hasSubscription) {
        this.hasSubscription = hasSubscription;
    }

    public Date getSubscriptionVerificationDate() {
        return subscriptionVerificationDate;
    }

    public void setSubscriptionVerificationDate(Date subscriptionVerificationDate) {
        this.subscriptionVerificationDate = subscriptionVerificationDate;
    }

    public boolean isShowCompleted() {
        return showCompleted;
    }

    public void setShowCompleted(boolean showCompleted) {
        this.showCompleted = showCompleted;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
