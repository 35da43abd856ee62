/*
 * Redraws home-screen widgets: for each widget id, onUpdate fills a fresh RemoteViews with the
 * current time to the minute, an image decoded from the string saved under "home_widget_sign" and
 * the text saved under "home_widget_sentence", then makes the root open MainActivity. Whatever
 * last wrote those shared-preference keys decides what the next update shows.
 */
package company.sign.qianming.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.utils.TimeUtils;

import company.sign.qianming.R;
import company.sign.qianming.common.IConstant;
import company.sign.qianming.ui.home.MainActivity;
import company.szkj.usersystem.UserSystemUtils;

import java.util.Date;

public class HomeWidget extends AppWidgetProvider implements IConstant {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Built fresh per widget, so a view left unset below keeps its layout default, e.g.
            // when no sentence is saved.
            RemoteViews homeWidgetLayout = new RemoteViews(context.getPackageName(), R.layout.home_widget_layout);
            Date currentTime = new Date();
            homeWidgetLayout.setTextViewText(R.id.tvWidgetTime, TimeUtils.dateTimeMinuteFormat.format(currentTime) + "");
            String sign = UserSystemUtils.getInstance().getSpUtils().sharedPreferences.getString("home_widget_sign", null);
            if (!TextUtils.isEmpty(sign)) {
                homeWidgetLayout.setImageViewBitmap(R.id.ivWidgetImage, BitmapReadUtils.decodeScaledBitmap(sign));
            }

            String sentence = UserSystemUtils.getInstance().getSpUtils().sharedPreferences.getString("home_widget_sentence", null);
            if (!TextUtils.isEmpty(sentence)) {
                homeWidgetLayout.setTextViewText(R.id.tvWidgetSentence, sentence + "");
            }
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The widget id as request code keeps each widget's PendingIntent separate, since
            // PendingIntent matching ignores extras; with one shared code, every widget would
            // reuse the first id's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
            homeWidgetLayout.setOnClickPendingIntent(R.id.tvWidgetRoot, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, homeWidgetLayout);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
