/*
 * A minimal widget on the older PointsWidgetProvider flow: its single update text view shows the
 * weekly or daily total that getPointsValue chooses.
 */
package com.valderel.pt.widgets;

import android.content.Context;
import android.widget.RemoteViews;

import com.valderel.pt.R;

public class IconWidget extends PointsWidgetProvider{

    @Override
    int getLayout() {
        return R.layout.widget_layout;
    }

    @Override
    Class<?> getWidgetClass() {
        return IconWidget.class;
    }

    @Override
    void setViews(RemoteViews views, Context context) {
        views.setTextViewText(R.id.update,getPointsValue(context));
    }
}
