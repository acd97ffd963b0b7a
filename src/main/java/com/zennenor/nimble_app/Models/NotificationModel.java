/*
 * Holds a notification's id, status and message. It can be built empty or with all three at once.
 */
package com.zennenor.nimble_app.Models;

/**
 * One notification: its id, its read status and its text.
 */
public class NotificationModel {

    int id;
    /**
     * Only written here; there is no getter, and it defaults to 0.
     */
    int status;
    String message;

    public NotificationModel() {

    }

    public NotificationModel(int id, int status, String message) {
        this.id = id;
        this.status = status;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
