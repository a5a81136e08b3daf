/*
 * Home-screen widget whose image, when tapped, opens SplashScreen; every update rebinds that tap
 * for all widget instances.
 */
package com.brideza.shivaphotoframes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WatchWidget extends AppWidgetProvider
{
	@Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	  {
	    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
	    Intent intent = new Intent(context, SplashScreen.class);
	    // Request code 0 and flags 0 for a PendingIntent that starts SplashScreen.
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	    views.setOnClickPendingIntent(R.id.image, pendingIntent);
	    // The array overload applies the same views to every id in one call.
	    appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
