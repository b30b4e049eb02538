// Stand-in for Firebase Messaging's message: it carries an optional notification.
package com.google.firebase.messaging;

/**
 * Holds a caller-built notification; the real class is built from a Bundle instead.
 */
public final class RemoteMessage {
  private final Notification notification;

  public RemoteMessage(Notification notification) {
    this.notification = notification;
  }

  public Notification getNotification() {
    return notification;
  }

  public static final class Notification {
    private final String title;
    private final String body;

    public Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }
}
