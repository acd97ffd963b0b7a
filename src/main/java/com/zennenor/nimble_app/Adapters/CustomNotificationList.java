/*
 * Builds one row per notification, showing its message and an icon. Each call inflates a new
 * layout and never reuses the recycled view. Every row shows imageId[0], whatever its position, so
 * the array needs at least one element.
 */
package com.zennenor.nimble_app.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenor.nimble_app.Models.NotificationModel;
import com.zennenor.nimble_app.R;

import java.util.ArrayList;

public class CustomNotificationList extends ArrayAdapter<NotificationModel> {
    private final Activity context;
    private final ArrayList<NotificationModel> notifications;
    /**
     * Only the first entry is read.
     */
    private final Integer[] imageId;

    public CustomNotificationList(Activity context,
                                  ArrayList<NotificationModel> notifications,
                                  Integer[] imageId) {
        super(context, R.layout.notification_screen, notifications);
        this.context = context;
        this.notifications = notifications;
        this.imageId = imageId;

    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // With a null root, the attach flag has no effect, so the inflated row comes back
        // unattached and its root layout parameters are not applied from a parent.
        View rowView = inflater.inflate(R.layout.notification_screen, null,
                true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.notificationText);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.image_notification);

       // The position indexes the list given to the constructor, one row per notification.
       NotificationModel notification = notifications.get(position);

        txtTitle.setText(notification.getMessage());

        imageView.setImageResource(imageId[0]);
        return rowView;

    }
}
