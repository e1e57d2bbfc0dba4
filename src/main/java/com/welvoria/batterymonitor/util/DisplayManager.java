/*
 * Renders the battery state into the status-bar notification and into four kinds of home-screen
 * widget: neon, fuel, circle and status. A caller passes level, status, plug state, temperature
 * and two remaining-time strings to the static updateWidgets. It first refreshes the notification
 * through the singleton's updateNotification. Then, for each widget kind with at least one placed
 * instance, it either draws a layered bitmap or fills a text layout, and pushes one RemoteViews to
 * every instance of that kind. The look of each surface comes from short string codes read once
 * from the default SharedPreferences when the singleton is built; after that, only the setters
 * change them. The two private helpers turn a level into a resource id through chains of
 * comparisons.
 */
package com.welvoria.batterymonitor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.welvoria.batterymonitor.R;
import com.welvoria.batterymonitor.activity.ParentTab;
import com.welvoria.batterymonitor.storage.BatteryInfo;
import com.welvoria.batterymonitor.widget.BattWidgetProvider;
import com.welvoria.batterymonitor.widget.CircleWidgetProvider;
import com.welvoria.batterymonitor.widget.FuelWidgetProvider;
import com.welvoria.batterymonitor.widget.StatusWidgetProvider;

/**
 * Final, with a private constructor, so the only instance comes from getInstance. That one object
 * holds every display option and the notification template used by all updates, whether they come
 * from the static updateWidgets or from callers using the setters.
 */
public final class DisplayManager {

    /**
     * Created lazily by getInstance and never reset or replaced. The options read in the
     * constructor therefore last for the life of the process unless a setter overwrites them.
     */
    private static DisplayManager instance = null;

    /**
     * Template that is never posted itself. updateNotification stores the chosen icon and
     * timestamp in it, and its flags are ORed into each notification that is actually sent, so the
     * constructor's flags reach every posted one.
     */
    private Notification notification;

    /**
     * Neon gauge choice: "1" to "7" each pick a specific neon_gauge drawable, and any other value
     * falls through to neon_gauge_nero.
     */
    private String gaugeNeon;
    /**
     * Neon pointer choice, with the same "1" to "7" codes as gaugeNeon; any other value gives
     * neon_pointer_nero.
     */
    private String pointerNeon;
    /**
     * Neon background: "1" picks neon_sfondo_nero, "2" picks neon_sfondo_trasp, and anything else
     * picks neon_sfondo_bianco.
     */
    private String backNeon;
    /**
     * Circle background: "1" to "4" pick their own circle_sfondo drawable, and any other value
     * gives circle_sfondo_fulltrasp.
     */
    private String backCircle;
    /**
     * Circle text content: "1" shows the level digits, "2" the temperature with a degree sign, and
     * "4" the residuo string. Any other value leaves the text empty, so nothing is drawn over the
     * gauge.
     */
    private String showCircle;
    /**
     * Circle text colours. "1" lets the fill follow temperature, charging or level, but only when
     * colorGaugeCircle is also "1". "2" forces a white outline with black fill, and "3" a black
     * outline with white fill, whatever the gauge colour.
     */
    private String colorCircle;
    /**
     * Circle arc colour: "2" always uses the blu set and "3" always the rosso set. Any other value
     * uses blu while charging and otherwise picks the rosso, arancio, giallo or verde set by
     * level.
     */
    private String colorGaugeCircle;
    /**
     * Circle font: "1" uses a 55 dp base size and leaves the paints' typeface untouched. "2" to
     * "4" use a 50 dp base with the matching BatteryInfo typeface. Any other value uses 55 dp with
     * BatteryInfo's default typeface.
     */
    private String fontCircle;
    /**
     * Fuel gauge: "1" to "4" pick a fuel_gauge drawable, and any other value gives
     * fuel_gauge_viola.
     */
    private String gaugeFuel;
    /**
     * Fuel pointer, with the same "1" to "4" codes as gaugeFuel; any other value gives
     * fuel_pointer_viola.
     */
    private String pointerFuel;
    /**
     * Fuel background: "1" gives fuel_sfondo_grigio, "2" gives fuel_sfondo_nero, and anything else
     * gives fuel_sfondo_trasp.
     */
    private String backFuel;
    /**
     * Status-bar icon style: "1" uses circle_nero icons and "2" uses circle_bianco icons, each
     * coloured by plug state. "3" uses battery_N icons, and any other value uses
     * batteryTextDrawable.
     */
    private String batteryIcon;
    /**
     * Status widget layout: "2" inflates trasp_widget, and every other value inflates text_widget.
     */
    private String traspText;
    /**
     * Status widget info line: "1" shows the remaining-time pair, and anything else shows the time
     * of the last plug change.
     */
    private String infoText;

    /**
     * Neon widget text: "2" shows the level with "%", "3" the temperature with its unit, and "4"
     * hides the text. Any other value shows the residuo string.
     */
    private String showEstimation;
    /**
     * Fuel widget text, using the same codes and meanings as showEstimation but set independently.
     */
    private String showEstimationFuel;
    /**
     * When false, updateNotification cancels notification id 1 instead of posting, so turning it
     * off through the setter removes the icon on the next update.
     */
    private boolean batteryStatusBar;
    /**
     * These four flags are held here for callers through their is and set methods. The rendering
     * paths in this class are driven only by the string options and batteryStatusBar.
     */
    private boolean lowBattery;
    private boolean overHeating;
    private boolean completeCharging;
    private boolean refreshTemp;

    /**
     * Reads every option once, applying the shown default when a key is absent. The context is
     * only used to reach the preferences and is not kept. Because the SharedPreferences getters
     * are typed, a key stored with another type makes getString or getBoolean throw
     * ClassCastException here, on the first getInstance call.
     */
    private DisplayManager(Context context) {
        // Load existing preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.gaugeNeon = prefs.getString("gaugeNeon", "2");
        this.pointerNeon = prefs.getString("pointerNeon", "4");
        this.backNeon = prefs.getString("backNeon", "1");
        this.gaugeFuel = prefs.getString("gaugeFuel", "1");
        this.pointerFuel = prefs.getString("pointerFuel", "3");
        this.backFuel = prefs.getString("backFuel", "1");
        this.backCircle = prefs.getString("backCircle", "4");
        this.showCircle = prefs.getString("showCircle", "1");
        this.colorCircle = prefs.getString("colorCircle", "1");
        this.colorGaugeCircle = prefs.getString("colorGaugeCircle", "1");
        this.fontCircle = prefs.getString("fontCircle", "1");
        this.batteryIcon = prefs.getString("batteryIcon", "3");
        this.traspText = prefs.getString("traspText", "1");
        this.infoText = prefs.getString("infoText", "1");
        this.batteryStatusBar = prefs.getBoolean("batteryStatusBar", true);
        this.showEstimation = prefs.getString("showEstimation", "2");
        this.showEstimationFuel = prefs.getString("showEstimationFuel", "2");
        this.lowBattery = prefs.getBoolean("lowBattery", true);
        this.completeCharging = prefs.getBoolean("completeCharging", false);
        this.overHeating = prefs.getBoolean("overHeating", true);
        this.refreshTemp = prefs.getBoolean("refreshTemp", false);

        // A bare Notification serves only as a holder for icon, when and flags. The posted
        // notification is built fresh on every update in updateNotification.
        this.notification = new Notification();
        // FLAG_NO_CLEAR keeps a clear-all action from dismissing the notification, and
        // FLAG_ONGOING_EVENT marks it as ongoing. They are set once here and rely on the OR at the
        // build step to be carried into each posted copy.
        this.notification.flags |= Notification.FLAG_NO_CLEAR; 
        this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * The context matters only on the first call, when it feeds the constructor. Later calls
     * return the same instance and ignore their argument, so preference changes made after that
     * point appear only if the matching setter is called too.
     */
    public static DisplayManager getInstance(Context context) {
        if (DisplayManager.instance == null) {
            DisplayManager.instance = new DisplayManager(context);
        }

        return DisplayManager.instance;
    }

    /**
     * Expects level as a percentage from 0 to 100, which the pointer angles, icon chains and "%"
     * labels assume. status is compared with BatteryManager status constants, plugged is only
     * tested against 0, and temperature goes to BatteryUtils for formatting and colour. residuo
     * must be non-null whenever a residuo-based text is chosen, because its length() is called.
     * residuoLabel is used only by the notification. The notification is refreshed on every call,
     * even when no widget is placed.
     */
    public static void updateWidgets(Context context, int level, int status, String residuoLabel, String residuo, int plugged, int temperature) {
        // Each widget kind is looked up by its provider's ComponentName. An empty id array means
        // no instance of that kind is placed, and its whole block, including all bitmap decoding,
        // is skipped.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        int[] battWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), BattWidgetProvider.class.getName()));
        boolean hasBattWidget = (battWidgetIds.length != 0);
        int[] statusWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), StatusWidgetProvider.class.getName()));
        boolean hasStatusWidget = (statusWidgetIds.length != 0);
        int[] fuelWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), FuelWidgetProvider.class.getName()));
        boolean hasFuelWidget = (fuelWidgetIds.length != 0);
        int[] circleWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), CircleWidgetProvider.class.getName()));
        boolean hasCircleWidget = (circleWidgetIds.length != 0);

        // Options are read from the singleton, so the drawing below reflects the latest setter
        // values rather than the stored preferences.
        DisplayManager displayManager = DisplayManager.getInstance(context);

        // Update the notification
        displayManager.updateNotification(context, level, status, residuoLabel, residuo, plugged, temperature);

        // Shared by the four blocks. Each block assigns a new RemoteViews before using it, so no
        // view state carries over from one widget kind to the next.
        RemoteViews updateViews;

        // Update neon widget if present
        if (hasBattWidget) {

            // Neon widget: background, gauge, then either the unavailable overlay or a rotated
            // pointer plus an optional charging overlay, all flattened into one bitmap with an
            // optional text line.
            updateViews = new RemoteViews(context.getPackageName(), R.layout.batt_widget);
            
            Paint backgroundPaint = new Paint();
            // decodeResource returns an immutable bitmap, and a Canvas can only draw into a
            // mutable one, so the background is copied as mutable ARGB_8888. Every later layer is
            // painted into this copy, which becomes the widget image.
            Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), displayManager.backNeon.equals("1") ? R.drawable.neon_sfondo_nero : (displayManager.backNeon.equals("2") ? R.drawable.neon_sfondo_trasp : R.drawable.neon_sfondo_bianco)).copy(Bitmap.Config.ARGB_8888, true);
            Canvas backgroundCanvas = new Canvas(backgroundBitmap);
            backgroundCanvas.drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);

            String battery_string = context.getResources().getString(R.string.battery);

            // The gauge is drawn unscaled at the top-left corner, in the background bitmap's pixel
            // grid. gaugeNeon values outside "1" to "7" fall through to neon_gauge_nero.
            backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), displayManager.gaugeNeon.equals("1") ? R.drawable.neon_gauge_azzurro : (displayManager.gaugeNeon.equals("2") ? R.drawable.neon_gauge_blu : (displayManager.gaugeNeon.equals("3") ? R.drawable.neon_gauge_bianco : (displayManager.gaugeNeon.equals("4") ? R.drawable.neon_gauge_giallo : (displayManager.gaugeNeon.equals("5") ? R.drawable.neon_gauge_rosso : (displayManager.gaugeNeon.equals("6") ? R.drawable.neon_gauge_verde : (displayManager.gaugeNeon.equals("7") ? R.drawable.neon_gauge_viola : R.drawable.neon_gauge_nero))))))), 0, 0, backgroundPaint);

            // Defaults: the text is visible and empty. Each branch below may replace them, and a
            // showEstimation of "4" hides the text.
            boolean textVisible = true;
            String str = "";

            // With an unknown status only the neon_battery_na overlay is added; no pointer and no
            // charging overlay are drawn.
            if ( status == BatteryManager.BATTERY_STATUS_UNKNOWN ) {
                backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.neon_battery_na), 0, 0, backgroundPaint);
                // The label is set but stays hidden while the status is unknown
                str = battery_string;
                textVisible = false;
            }
            else {
                // The level is clamped below at 2, so 0 and 1 draw the pointer at the same angle
                // as 2 percent. There is no upper clamp.
                float percentage = level;
                if (percentage < 2.0f) {
                    percentage = 2.0f;
                }

                // Maps the level linearly onto a 260-degree sweep centred on zero. Level 2 gives
                // 5.2 - 130 = -124.8 degrees, 50 gives 0, and 100 gives 130. A value above 100
                // would rotate past 130.
                float angolo = (260 * percentage / 100) - 130;
                // save and restore bracket the rotation so only the pointer is rotated. The
                // charging overlay drawn afterwards uses the unrotated frame.
                backgroundCanvas.save();
                Bitmap pointerBitmap = BitmapFactory.decodeResource(context.getResources(), displayManager.pointerNeon.equals("1") ? R.drawable.neon_pointer_azzurro : (displayManager.pointerNeon.equals("2") ? R.drawable.neon_pointer_blu : (displayManager.pointerNeon.equals("3") ? R.drawable.neon_pointer_bianco : (displayManager.pointerNeon.equals("4") ? R.drawable.neon_pointer_giallo : (displayManager.pointerNeon.equals("5") ? R.drawable.neon_pointer_rosso : (displayManager.pointerNeon.equals("6") ? R.drawable.neon_pointer_verde : (displayManager.pointerNeon.equals("7") ? R.drawable.neon_pointer_viola : R.drawable.neon_pointer_nero)))))));
                // The pivot is the pointer bitmap's centre, computed with integer halves; for
                // example, a 201 by 101 pointer pivots at (100, 50). The pointer is drawn at the
                // origin, so it must share the background's layout to turn about the gauge centre.
                backgroundCanvas.rotate(angolo, pointerBitmap.getWidth() / 2, pointerBitmap.getHeight() / 2);
                backgroundCanvas.drawBitmap(pointerBitmap, 0, 0, backgroundPaint);
                backgroundCanvas.restore();

                // Text choice: "2" gives the level plus "%", for example 57 becomes "57%". "3"
                // gives the temperature, "4" hides the line, and any other code falls to the
                // residuo string.
                if (displayManager.showEstimation.equals("2")) {
                    str = level + "%";
                } else if (displayManager.showEstimation.equals("3")) {
                    // The temperature is formatted with the scale BatteryInfo reports and followed
                    // by a space and its unit string.
                    BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
                    str = BatteryUtils.formatTemperature(temperature, batteryInfo.getTemperatureScale()) + " " + batteryInfo.getTemperatureUnit();
                } else if (displayManager.showEstimation.equals("4")) {
                    textVisible = false;
                } else {
                    // A residuo longer than 10 characters is shown as "-". A 10-character string
                    // appears as is, while an 11-character one becomes "-".
                    if ( residuo.length() > 10 ) {
                        str = "-";
                    }
                    else {
                        str = residuo;
                    }
                }

                // The charging overlay is drawn last, so it sits above the gauge and pointer. It
                // only appears when the status is known, because this check sits inside the else
                // branch.
                if ( status == BatteryManager.BATTERY_STATUS_CHARGING ) {
                    backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.neon_battery_charging), 0, 0, backgroundPaint);
                }
            }

            // The text is always set, even when the view is about to be hidden, so the RemoteViews
            // carries the same actions on every path.
            updateViews.setImageViewBitmap(R.id.immagineBatt, backgroundBitmap);
            updateViews.setTextViewText(R.id.textBatt, str);

            // GONE rather than INVISIBLE, so a hidden label takes no layout space in the widget.
            if (textVisible) {
                updateViews.setViewVisibility(R.id.textBatt, View.VISIBLE);
            } else {
                updateViews.setViewVisibility(R.id.textBatt, View.GONE);
            }

            // Launch the class "ParentTab" when clicking on the widget
            Intent intent = new Intent(context, ParentTab.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing ParentTab to the front and
            // clears anything above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Every widget kind and the notification build this PendingIntent with request code 0
            // and the same target, so a tap on any of them opens ParentTab in the same way.
            updateViews.setOnClickPendingIntent(R.id.batt_widget, PendingIntent.getActivity(context, 0, intent, 0));

            // One RemoteViews is pushed to every neon instance, so all of them show identical
            // content.
            for (int widgetId : battWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, updateViews);
            }
        }

        // Update fuel widget if present
        if (hasFuelWidget) {

            // Fuel widget: the same layering as the neon block, but with its own drawables, an
            // 85-degree sweep and an off-centre pivot.
            updateViews = new RemoteViews(context.getPackageName(), R.layout.fuel_widget);
            
            Paint backgroundPaint = new Paint();
            // backFuel "1" gives fuel_sfondo_grigio and "2" gives fuel_sfondo_nero; any other
            // value gives fuel_sfondo_trasp. The copy is mutable so the Canvas can draw into it.
            Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), displayManager.backFuel.equals("1") ? R.drawable.fuel_sfondo_grigio : (displayManager.backFuel.equals("2") ? R.drawable.fuel_sfondo_nero : R.drawable.fuel_sfondo_trasp)).copy(Bitmap.Config.ARGB_8888, true);
            Canvas backgroundCanvas = new Canvas(backgroundBitmap);
            backgroundCanvas.drawBitmap(backgroundBitmap, 0, 0, backgroundPaint);

            String battery_string = context.getResources().getString(R.string.battery);

            // gaugeFuel "1" to "4" select their drawable; any other value gives fuel_gauge_viola.
            backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), displayManager.gaugeFuel.equals("1") ? R.drawable.fuel_gauge_azzurro : (displayManager.gaugeFuel.equals("2") ? R.drawable.fuel_gauge_arancio : (displayManager.gaugeFuel.equals("3") ? R.drawable.fuel_gauge_rosso : (displayManager.gaugeFuel.equals("4") ? R.drawable.fuel_gauge_verde : R.drawable.fuel_gauge_viola)))), 0, 0, backgroundPaint);

            boolean textVisible = true;
            String str = "";

            // With an unknown status only the fuel_battery_na overlay is drawn, and the label
            // stays hidden.
            if ( status == BatteryManager.BATTERY_STATUS_UNKNOWN ) {
                backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_battery_na), 0, 0, backgroundPaint);
                // The label is set but stays hidden while the status is unknown
                str = battery_string;
                textVisible = false;
            }
            else {
                float percentage = level;
                // Unlike the neon block there is no lower clamp here. The angle is 85 * level /
                // 100 - 42, so 0 gives -42 degrees, 50 gives 0.5 and 100 gives 43.
                float angolo = (85 * percentage / 100) - 42;
                backgroundCanvas.save();
                Bitmap pointerBitmap = BitmapFactory.decodeResource(context.getResources(), displayManager.pointerFuel.equals("1") ? R.drawable.fuel_pointer_azzurro : (displayManager.pointerFuel.equals("2") ? R.drawable.fuel_pointer_arancio : (displayManager.pointerFuel.equals("3") ? R.drawable.fuel_pointer_rosso : (displayManager.pointerFuel.equals("4") ? R.drawable.fuel_pointer_verde : R.drawable.fuel_pointer_viola))));
                // The pivot sits at 76 percent of the pointer width, truncated to an int, and at
                // half its height. A 200 by 50 pointer pivots at (152, 25).
                backgroundCanvas.rotate(angolo, (int) (pointerBitmap.getWidth() * 76.0f / 100.0f), pointerBitmap.getHeight() / 2);
                backgroundCanvas.drawBitmap(pointerBitmap, 0, 0, backgroundPaint);
                backgroundCanvas.restore();

                // Uses its own showEstimationFuel option with the same codes as the neon widget:
                // "2" percent, "3" temperature, "4" hidden, anything else residuo.
                if (displayManager.showEstimationFuel.equals("2")) {
                    str = level + "%";
                } else if (displayManager.showEstimationFuel.equals("3")) {
                    BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
                    str = BatteryUtils.formatTemperature(temperature, batteryInfo.getTemperatureScale()) + " " + batteryInfo.getTemperatureUnit();
                } else if (displayManager.showEstimationFuel.equals("4")) {
                    textVisible = false;
                } else {
                    // The same 10-character cut-off as the neon widget applies to residuo here.
                    if ( residuo.length() > 10 ) {
                        str = "-";
                    }
                    else {
                        str = residuo;
                    }
                }

                // The charging overlay is drawn on top of the pointer, after the canvas was
                // restored to the unrotated frame.
                if ( status == BatteryManager.BATTERY_STATUS_CHARGING ) {
                    backgroundCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.fuel_battery_charging), 0, 0, backgroundPaint);
                }
            }

            updateViews.setImageViewBitmap(R.id.immagineBatt, backgroundBitmap);
            updateViews.setTextViewText(R.id.textBatt, str);

            if (textVisible) {
                updateViews.setViewVisibility(R.id.textBatt, View.VISIBLE);
            } else {
                updateViews.setViewVisibility(R.id.textBatt, View.GONE);
            }

            // Launch the class "ParentTab" when clicking on the widget
            Intent intent = new Intent(context, ParentTab.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The click target is the root view id of fuel_widget, so a tap anywhere on the widget
            // opens ParentTab.
            updateViews.setOnClickPendingIntent(R.id.fuel_widget, PendingIntent.getActivity(context, 0, intent, 0));

            // All fuel instances receive the same RemoteViews.
            for (int widgetId : fuelWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, updateViews);
            }
        }

        // Update circle widget if present
        if (hasCircleWidget) {

            // Circle widget: a background, an arc image chosen by level range, and a centred text
            // drawn twice, first as an outline and then as a fill.
            updateViews = new RemoteViews(context.getPackageName(), R.layout.circle_widget);
            
            // Outline pass paint: a 5-pixel stroke, centred and anti-aliased. It is drawn before
            // the fill pass with the same text, so the fill covers the stroke's inner half and
            // leaves a ring around each glyph.
            Paint textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setFakeBoldText(true);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(5);

            // Fill pass paint. Before its colour is set, it also draws the background and arc
            // bitmaps, where its text settings have no effect.
            Paint backgroundPaint = new Paint();
            backgroundPaint.setTextAlign(Paint.Align.CENTER);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setFakeBoldText(true);

            // backCircle "1" to "4" pick their drawable; any other value gives
            // circle_sfondo_fulltrasp.
            int circle_sfondo = displayManager.backCircle.equals("1") ? R.drawable.circle_sfondo_nero : (displayManager.backCircle.equals("2") ? R.drawable.circle_sfondo_grigio : 
                                (displayManager.backCircle.equals("3") ? R.drawable.circle_sfondo_bianco : (displayManager.backCircle.equals("4") ? R.drawable.circle_sfondo_trasp : R.drawable.circle_sfondo_fulltrasp)));
            // The background is copied as mutable so the Canvas can draw the arc and text into it.
            Bitmap circleBitmap = BitmapFactory.decodeResource(context.getResources(), circle_sfondo).copy(Bitmap.Config.ARGB_8888, true);
            Canvas circleCanvas = new Canvas(circleBitmap);
            circleCanvas.drawBitmap(circleBitmap, 0, 0, backgroundPaint);

            // With an unknown status the circle shows only the circle_battery_na overlay, with no
            // arc and no text.
            if ( status == BatteryManager.BATTERY_STATUS_UNKNOWN ) {
                circleCanvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_battery_na), 0, 0, backgroundPaint);
            }
            else {
                // gaugeBitmap is assigned on every path of the if chain below, because its width
                // and height later position the text.
                int gaugeDrawable;
                Bitmap gaugeBitmap;

                // Blue arcs regardless of charging state; circleBlueDrawable maps the level to one
                // of its range drawables.
                if ( displayManager.colorGaugeCircle.equals("2") ) {
                    gaugeDrawable = circleBlueDrawable(level);
                    gaugeBitmap = BitmapFactory.decodeResource(context.getResources(), gaugeDrawable);
                    circleCanvas.drawBitmap(gaugeBitmap, 0, 0, backgroundPaint);
                }
                else if ( displayManager.colorGaugeCircle.equals("3") ) {
                    // Red arcs by level range. Each drawable covers the levels up to its
                    // threshold; for example, 45 falls in 43 to 48 and gets circle_46_rosso. Level
                    // 99 or more gets circle_100_rosso, and 1 or less gets
                    // circle_sfondo_fulltrasp.
                    gaugeDrawable = level <= 1 ? R.drawable.circle_sfondo_fulltrasp : (level <= 6 ? R.drawable.circle_5_rosso : (level <= 10 ? R.drawable.circle_9_rosso :
                        (level <= 14 ? R.drawable.circle_13_rosso : (level <= 18 ? R.drawable.circle_17_rosso : (level <= 23 ? R.drawable.circle_21_rosso : (level <= 26 ? R.drawable.circle_25_rosso : (level <= 30 ? R.drawable.circle_29_rosso :
                        (level <= 34 ? R.drawable.circle_33_rosso : (level <= 38 ? R.drawable.circle_37_rosso : (level <= 42 ? R.drawable.circle_41_rosso : (level <= 48 ? R.drawable.circle_46_rosso : (level <= 51 ? R.drawable.circle_50_rosso :
                        (level <= 55 ? R.drawable.circle_54_rosso : (level <= 59 ? R.drawable.circle_58_rosso : (level <= 63 ? R.drawable.circle_62_rosso : (level <= 68 ? R.drawable.circle_67_rosso : (level <= 73 ? R.drawable.circle_71_rosso :
                        (level <= 76 ? R.drawable.circle_75_rosso : (level <= 80 ? R.drawable.circle_79_rosso : (level <= 84 ? R.drawable.circle_83_rosso : (level <= 88 ? R.drawable.circle_87_rosso : (level <= 92 ? R.drawable.circle_91_rosso :
                        (level <= 98 ? R.drawable.circle_96_rosso : R.drawable.circle_100_rosso)))))))))))))))))))))));
                    gaugeBitmap = BitmapFactory.decodeResource(context.getResources(), gaugeDrawable);
                    circleCanvas.drawBitmap(gaugeBitmap, 0, 0, backgroundPaint);
                }
                else {
                    // For any colorGaugeCircle other than "2" or "3", blue is used while charging.
                    // Otherwise the set changes with level: rosso up to 14, arancio from 15 to 25,
                    // giallo from 26 to 41 and verde from 42. So 25 gives circle_25_arancio and 26
                    // gives circle_25_giallo.
                    if ( status == BatteryManager.BATTERY_STATUS_CHARGING ) {
                        gaugeDrawable = circleBlueDrawable(level);
                    }
                    else {
                        gaugeDrawable = level <= 1 ? R.drawable.circle_sfondo_fulltrasp : (level <= 6 ? R.drawable.circle_5_rosso : (level <= 10 ? R.drawable.circle_9_rosso : (level <= 14 ? R.drawable.circle_13_rosso : (level <= 18 ? R.drawable.circle_17_arancio :
                            (level <= 23 ? R.drawable.circle_21_arancio : (level <= 25 ? R.drawable.circle_25_arancio : (level <= 26 ? R.drawable.circle_25_giallo : (level <= 30 ? R.drawable.circle_29_giallo : (level <= 34 ? R.drawable.circle_33_giallo :
                            (level <= 38 ? R.drawable.circle_37_giallo : (level <= 41 ? R.drawable.circle_41_giallo : (level <= 42 ? R.drawable.circle_41_verde : (level <= 48 ? R.drawable.circle_46_verde : (level <= 51 ? R.drawable.circle_50_verde :
                            (level <= 55 ? R.drawable.circle_54_verde : (level <= 59 ? R.drawable.circle_58_verde : (level <= 63 ? R.drawable.circle_62_verde : (level <= 68 ? R.drawable.circle_67_verde : (level <= 73 ? R.drawable.circle_71_verde :
                            (level <= 76 ? R.drawable.circle_75_verde : (level <= 80 ? R.drawable.circle_79_verde : (level <= 84 ? R.drawable.circle_83_verde : (level <= 88 ? R.drawable.circle_87_verde : (level <= 92 ? R.drawable.circle_91_verde :
                            (level <= 98 ? R.drawable.circle_96_verde : R.drawable.circle_100_verde)))))))))))))))))))))))));
                    }

                    gaugeBitmap = BitmapFactory.decodeResource(context.getResources(), gaugeDrawable);
                    circleCanvas.drawBitmap(gaugeBitmap, 0, 0, backgroundPaint);
                }

                // BatteryInfo supplies the temperature scale and the typefaces used below.
                BatteryInfo batteryInfo = BatteryInfo.getInstance(context);
                
                // An empty string is kept when showCircle is not "1", "2" or "4", so both drawText
                // calls then render nothing.
                String str = "";

                if ( displayManager.showCircle.equals("1") ) {
                    // Concatenating the int produces its decimal digits: 7 gives "7" and 100 gives
                    // "100". The three-digit case is shrunk further down.
                    str += level;
                }
                else if ( displayManager.showCircle.equals("2") ) {
                    // Only a degree sign follows the formatted temperature, not the unit string
                    // used elsewhere.
                    str = BatteryUtils.formatTemperature(temperature, batteryInfo.getTemperatureScale()) + "°";
                }
                else if ( displayManager.showCircle.equals("4") ) {
                    // The same 10-character limit as the other widgets; a longer residuo becomes
                    // "-".
                    if ( residuo.length() > 10 ) {
                        str = "-";
                    }
                    else {
                        str = residuo;
                    }
                }

                // Set the default color for text
                if ( displayManager.colorGaugeCircle.equals("1") ) {

                    // This applies only when both the gauge and the text colour options are "1".
                    // The outline is black, and the fill follows the temperature colour when the
                    // temperature is shown, cyan while charging, or colorForLevel otherwise. With
                    // colorGaugeCircle "1" and another colorCircle value, the paints keep their
                    // defaults unless the block below sets them.
                    if ( displayManager.colorCircle.equals("1") ) {
                        textPaint.setARGB(255, 0, 0, 0);
                    
                        if ( displayManager.showCircle.equals("2") ) {
                            backgroundPaint.setColor(BatteryUtils.temperatureColor(temperature));
                        }
                        else
                        {
                            if ( status == BatteryManager.BATTERY_STATUS_CHARGING ) {
                                backgroundPaint.setColor(Color.CYAN);
                            }
                            else {
                                backgroundPaint.setColor(BatteryUtils.colorForLevel(level));
                            }
                        }
                    }
                }
                else if ( displayManager.colorGaugeCircle.equals("2") ) {
                    // Blue arcs get a cyan fill with a black outline.
                    textPaint.setARGB(255, 0, 0, 0);
                    backgroundPaint.setColor(Color.CYAN);
                }
                else {
                    // Any other gauge colour, including "3" for red arcs, gets a red fill with a
                    // black outline.
                    textPaint.setARGB(255, 0, 0, 0);
                    backgroundPaint.setColor(Color.RED);
                }

                // Runs after the gauge-based choice and overrides it. "2" gives a white outline
                // and black fill, and "3" a black outline and white fill, whatever the arc colour.
                if ( displayManager.colorCircle.equals("2") ) {
                    textPaint.setARGB(255, 255, 255, 255);
                    backgroundPaint.setColor(Color.BLACK);
                }
                else if ( displayManager.colorCircle.equals("3") ) {
                    textPaint.setARGB(255, 0, 0, 0);
                    backgroundPaint.setColor(Color.WHITE);
                }

                float textSize;
                // The base size comes from BatteryUtils.dpToPx, and the typefaces are set on both
                // paints so the outline and the fill use identical glyph shapes.
                if (displayManager.fontCircle.equals("1")) {
                    textSize = BatteryUtils.dpToPx(context, 55f);
                } else if (displayManager.fontCircle.equals("2")) {
                    textSize = BatteryUtils.dpToPx(context, 50f);
                    textPaint.setTypeface(batteryInfo.getFontTypeface2());
                    backgroundPaint.setTypeface(batteryInfo.getFontTypeface2());
                } else if (displayManager.fontCircle.equals("3")) {
                    textSize = BatteryUtils.dpToPx(context, 50f);
                    textPaint.setTypeface(batteryInfo.getFontTypeface3());
                    backgroundPaint.setTypeface(batteryInfo.getFontTypeface3());
                } else if (displayManager.fontCircle.equals("4")) {
                    textSize = BatteryUtils.dpToPx(context, 50f);
                    textPaint.setTypeface(batteryInfo.getFontTypeface4());
                    backgroundPaint.setTypeface(batteryInfo.getFontTypeface4());
                } else {
                    textSize = BatteryUtils.dpToPx(context, 55f);
                    textPaint.setTypeface(batteryInfo.getDefaultFontTypeface());
                    backgroundPaint.setTypeface(batteryInfo.getDefaultFontTypeface());
                }

                // The three size rules apply to different showCircle values, so at most one runs.
                // With a base of 110, level 100 shown as digits gives 73.3, a temperature gives
                // 55, a residuo of up to 3 characters gives 73.3, and a longer residuo gives 44.
                if ( level == 100 && !displayManager.showCircle.equals("2") && !displayManager.showCircle.equals("4") ) {   // three digits need a smaller font
                    textSize = textSize * 2 / 3;
                }
                if ( displayManager.showCircle.equals("2") ) {
                    textSize = textSize / 2;
                }
                if ( displayManager.showCircle.equals("4") ) {
                    if ( str.length() < 4 ) {
                        textSize = textSize * 2 / 3;
                    }
                    else {
                        textSize = textSize * 2 / 5;
                    }
                }

                // Both paints must get the same size, or the fill glyphs would not line up with
                // their outlines.
                textPaint.setTextSize(textSize);
                backgroundPaint.setTextSize(textSize);
                // The text is centred horizontally by Align.CENTER on the arc bitmap's midpoint.
                // The baseline sits a third of the text size below the centre so the text looks
                // vertically centred. A 200-pixel-high arc with size 90 gives a baseline of 100 +
                // 30 = 130.
                circleCanvas.drawText(str, gaugeBitmap.getWidth() / 2, gaugeBitmap.getHeight() / 2 + textSize / 3, textPaint);
                // The fill is drawn second, on top of the outline, with the same position and
                // size.
                circleCanvas.drawText(str, gaugeBitmap.getWidth() / 2, gaugeBitmap.getHeight() / 2 + textSize / 3, backgroundPaint);
            }

            // Only the image is set for the circle layout; all of its text is painted into the
            // bitmap.
            updateViews.setImageViewBitmap(R.id.immagineBatt, circleBitmap);

            // Launch the class "ParentTab" when clicking on the widget
            Intent intent = new Intent(context, ParentTab.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            updateViews.setOnClickPendingIntent(R.id.circle_widget, PendingIntent.getActivity(context, 0, intent, 0));

            // Every circle instance receives the same RemoteViews.
            for (int widgetId : circleWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, updateViews);
            }
        }

        // Create and update the text widget
        if (hasStatusWidget) {

            // Status widget: no bitmap, only text views with colours set through the RemoteViews.
            int widget;

            // traspText "2" selects trasp_widget; every other value selects text_widget. Both
            // layouts are then filled through the same view ids.
            if ( displayManager.traspText.equals("2") ) {
                widget = R.layout.trasp_widget;
            }
            else {
                widget = R.layout.text_widget;
            }

            updateViews = new RemoteViews(context.getPackageName(), widget);

            // Update the level
            updateViews.setTextViewText(R.id.wtextbatt, level + "%");
            // The level text colour comes from BatteryUtils.colorForLevel, the same helper the
            // circle fill uses.
            updateViews.setTextColor(R.id.wtextbatt, BatteryUtils.colorForLevel(level));
            
            // Update the status text
            int[] statusDisplay = BatteryUtils.getStatusDisplay(status);
            Resources resources = context.getResources();
            updateViews.setTextViewText(R.id.wtextstatus, resources.getString(statusDisplay[0]));
            updateViews.setTextColor(R.id.wtextstatus, statusDisplay[1]);

            // Update the temperature
            BatteryInfo info = BatteryInfo.getInstance(context);

            // Same temperature text as the neon widget, coloured by BatteryUtils.temperatureColor.
            updateViews.setTextViewText(R.id.wtexttemp, BatteryUtils.formatTemperature(temperature, info.getTemperatureScale()) + " " + info.getTemperatureUnit());
            updateViews.setTextColor(R.id.wtexttemp, BatteryUtils.temperatureColor(temperature));

            // The level label keeps a fixed white colour whatever the level.
            updateViews.setTextColor(R.id.wtextbattlabel, Color.WHITE);

            // Show either the remaining time or the time since the last plug change
            if ( displayManager.infoText.equals("1") ) {
                // Only one of the two label and value pairs is visible. The other is set GONE so
                // it leaves no gap.
                updateViews.setViewVisibility(R.id.wtextsincelabel,View.GONE);
                updateViews.setViewVisibility(R.id.wtextsince,View.GONE);

                updateViews.setViewVisibility(R.id.wtextresiduolabel,View.VISIBLE);
                updateViews.setViewVisibility(R.id.wtextresiduo,View.VISIBLE);
                // The label comes from BatteryInfo.getRemainingLabel rather than the residuoLabel
                // argument. The value gets the same 10-character cut-off as the drawn widgets.
                updateViews.setTextViewText(R.id.wtextresiduolabel, info.getRemainingLabel());
                updateViews.setTextViewText(R.id.wtextresiduo, residuo.length() > 10 ? "-" : residuo);
                updateViews.setTextColor(R.id.wtextresiduo, Color.GREEN);
                updateViews.setTextColor(R.id.wtextresiduolabel, Color.WHITE);
            } 
            else {
                updateViews.setViewVisibility(R.id.wtextsincelabel,View.VISIBLE);
                updateViews.setViewVisibility(R.id.wtextsince,View.VISIBLE);

                updateViews.setViewVisibility(R.id.wtextresiduolabel,View.GONE);
                updateViews.setViewVisibility(R.id.wtextresiduo,View.GONE);

                // plugged equal to 0 selects the unplugged wording; any non-zero plug value
                // selects the charging wording.
                updateViews.setTextViewText(R.id.wtextsincelabel, plugged == 0 ? resources.getString(R.string.unpluggedsincehour) : resources.getString(R.string.chargingsincehour));
                // getStateChangeTime is used as epoch milliseconds. FORMAT_SHOW_TIME prints only
                // the time of day, following the device locale and its 12 or 24 hour setting.
                updateViews.setTextViewText(R.id.wtextsince, DateUtils.formatDateTime(context, info.getStateChangeTime(), DateUtils.FORMAT_SHOW_TIME));
                updateViews.setTextColor(R.id.wtextsincelabel, Color.WHITE);
                updateViews.setTextColor(R.id.wtextsince, Color.GREEN);
            }

            // Launch the class "ParentTab" when clicking on the widget
            Intent intent = new Intent(context, ParentTab.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Both layouts are wired through the view id text_widget for the tap target.
            updateViews.setOnClickPendingIntent(R.id.text_widget, PendingIntent.getActivity(context, 0, intent, 0));

            // Every status instance receives the same RemoteViews.
            for (int widgetId : statusWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, updateViews);
            }
        }
    }

    /**
     * Posts or cancels the notification with id 1. The icon is chosen from batteryIcon, status,
     * plugged and level, and stored with the current time in the template. A new notification is
     * then built with that icon and time plus freshly computed title, text and tap target, and it
     * receives the template's flags.
     */
    private void updateNotification(Context context, int level, int status, String residuoLabel, String residuo, int plugged, int temperature) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if ( batteryStatusBar ){

            // An unknown status shows battery_unknown whatever icon style is chosen.
            if ( status == BatteryManager.BATTERY_STATUS_UNKNOWN ) {
                this.notification.icon = R.drawable.battery_unknown;
            } 
            else if ( batteryIcon.equals("1") ) {
                // Unplugged circle_nero icons are picked by exact level. Levels 0 and 1 have
                // drawables without a colour suffix, then rosso runs from 2 to 14, arancio from 15
                // to 25, giallo from 26 to 41 and verde from 42 to 100, the same band edges as the
                // circle widget. Any level outside 0 to 100 falls back to battery_unknown.
                if ( plugged == 0 ) {
                    this.notification.icon = level == 0 ? R.drawable.circle_nero_0 : (level == 1 ? R.drawable.circle_nero_1 : (level == 2 ? R.drawable.circle_nero_2_rosso :
                        (level == 3 ? R.drawable.circle_nero_3_rosso : (level == 4 ? R.drawable.circle_nero_4_rosso : (level == 5 ? R.drawable.circle_nero_5_rosso :
                        (level == 6 ? R.drawable.circle_nero_6_rosso : (level == 7 ? R.drawable.circle_nero_7_rosso : (level == 8 ? R.drawable.circle_nero_8_rosso :
                        (level == 9 ? R.drawable.circle_nero_9_rosso : (level == 10 ? R.drawable.circle_nero_10_rosso : (level == 11 ? R.drawable.circle_nero_11_rosso :
                        (level == 12 ? R.drawable.circle_nero_12_rosso : (level == 13 ? R.drawable.circle_nero_13_rosso : (level == 14 ? R.drawable.circle_nero_14_rosso :
                        (level == 15 ? R.drawable.circle_nero_15_arancio : (level == 16 ? R.drawable.circle_nero_16_arancio : (level == 17 ? R.drawable.circle_nero_17_arancio :
                        (level == 18 ? R.drawable.circle_nero_18_arancio : (level == 19 ? R.drawable.circle_nero_19_arancio : (level == 20 ? R.drawable.circle_nero_20_arancio :
                        (level == 21 ? R.drawable.circle_nero_21_arancio : (level == 22 ? R.drawable.circle_nero_22_arancio : (level == 23 ? R.drawable.circle_nero_23_arancio :
                        (level == 24 ? R.drawable.circle_nero_24_arancio : (level == 25 ? R.drawable.circle_nero_25_arancio : (level == 26 ? R.drawable.circle_nero_26_giallo :
                        (level == 27 ? R.drawable.circle_nero_27_giallo : (level == 28 ? R.drawable.circle_nero_28_giallo : (level == 29 ? R.drawable.circle_nero_29_giallo :
                        (level == 30 ? R.drawable.circle_nero_30_giallo : (level == 31 ? R.drawable.circle_nero_31_giallo : (level == 32 ? R.drawable.circle_nero_32_giallo :
                        (level == 33 ? R.drawable.circle_nero_33_giallo : (level == 34 ? R.drawable.circle_nero_34_giallo : (level == 35 ? R.drawable.circle_nero_35_giallo :
                        (level == 36 ? R.drawable.circle_nero_36_giallo : (level == 37 ? R.drawable.circle_nero_37_giallo : (level == 38 ? R.drawable.circle_nero_38_giallo :
                        (level == 39 ? R.drawable.circle_nero_39_giallo : (level == 40 ? R.drawable.circle_nero_40_giallo : (level == 41 ? R.drawable.circle_nero_41_giallo :
                        (level == 42 ? R.drawable.circle_nero_42_verde : (level == 43 ? R.drawable.circle_nero_43_verde : (level == 44 ? R.drawable.circle_nero_44_verde :
                        (level == 45 ? R.drawable.circle_nero_45_verde : (level == 46 ? R.drawable.circle_nero_46_verde : (level == 47 ? R.drawable.circle_nero_47_verde :
                        (level == 48 ? R.drawable.circle_nero_48_verde : (level == 49 ? R.drawable.circle_nero_49_verde : (level == 50 ? R.drawable.circle_nero_50_verde :
                        (level == 51 ? R.drawable.circle_nero_51_verde : (level == 52 ? R.drawable.circle_nero_52_verde : (level == 53 ? R.drawable.circle_nero_53_verde :
                        (level == 54 ? R.drawable.circle_nero_54_verde : (level == 55 ? R.drawable.circle_nero_55_verde : (level == 56 ? R.drawable.circle_nero_56_verde :
                        (level == 57 ? R.drawable.circle_nero_57_verde : (level == 58 ? R.drawable.circle_nero_58_verde : (level == 59 ? R.drawable.circle_nero_59_verde :
                        (level == 60 ? R.drawable.circle_nero_60_verde : (level == 61 ? R.drawable.circle_nero_61_verde : (level == 62 ? R.drawable.circle_nero_62_verde :
                        (level == 63 ? R.drawable.circle_nero_63_verde : (level == 64 ? R.drawable.circle_nero_64_verde : (level == 65 ? R.drawable.circle_nero_65_verde :
                        (level == 66 ? R.drawable.circle_nero_66_verde : (level == 67 ? R.drawable.circle_nero_67_verde : (level == 68 ? R.drawable.circle_nero_68_verde :
                        (level == 69 ? R.drawable.circle_nero_69_verde : (level == 70 ? R.drawable.circle_nero_70_verde : (level == 71 ? R.drawable.circle_nero_71_verde :
                        (level == 72 ? R.drawable.circle_nero_72_verde : (level == 73 ? R.drawable.circle_nero_73_verde : (level == 74 ? R.drawable.circle_nero_74_verde :
                        (level == 75 ? R.drawable.circle_nero_75_verde : (level == 76 ? R.drawable.circle_nero_76_verde : (level == 77 ? R.drawable.circle_nero_77_verde :
                        (level == 78 ? R.drawable.circle_nero_78_verde : (level == 79 ? R.drawable.circle_nero_79_verde : (level == 80 ? R.drawable.circle_nero_80_verde :
                        (level == 81 ? R.drawable.circle_nero_81_verde : (level == 82 ? R.drawable.circle_nero_82_verde : (level == 83 ? R.drawable.circle_nero_83_verde :
                        (level == 84 ? R.drawable.circle_nero_84_verde : (level == 85 ? R.drawable.circle_nero_85_verde : (level == 86 ? R.drawable.circle_nero_86_verde :
                        (level == 87 ? R.drawable.circle_nero_87_verde : (level == 88 ? R.drawable.circle_nero_88_verde : (level == 89 ? R.drawable.circle_nero_89_verde :
                        (level == 90 ? R.drawable.circle_nero_90_verde : (level == 91 ? R.drawable.circle_nero_91_verde : (level == 92 ? R.drawable.circle_nero_92_verde :
                        (level == 93 ? R.drawable.circle_nero_93_verde : (level == 94 ? R.drawable.circle_nero_94_verde : (level == 95 ? R.drawable.circle_nero_95_verde :
                        (level == 96 ? R.drawable.circle_nero_96_verde : (level == 97 ? R.drawable.circle_nero_97_verde : (level == 98 ? R.drawable.circle_nero_98_verde :
                        (level == 99 ? R.drawable.circle_nero_99_verde : (level == 100 ? R.drawable.circle_nero_100_verde : R.drawable.battery_unknown
                        ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
                }
                else {
                    // While plugged in, levels 2 to 100 all use the blu circle_nero set; 0 and 1
                    // keep their suffix-free drawables, and out-of-range levels give
                    // battery_unknown.
                    this.notification.icon = level == 0 ? R.drawable.circle_nero_0 : (level == 1 ? R.drawable.circle_nero_1 : (level == 2 ? R.drawable.circle_nero_2_blu :
                        (level == 3 ? R.drawable.circle_nero_3_blu : (level == 4 ? R.drawable.circle_nero_4_blu : (level == 5 ? R.drawable.circle_nero_5_blu :
                        (level == 6 ? R.drawable.circle_nero_6_blu : (level == 7 ? R.drawable.circle_nero_7_blu : (level == 8 ? R.drawable.circle_nero_8_blu :
                        (level == 9 ? R.drawable.circle_nero_9_blu : (level == 10 ? R.drawable.circle_nero_10_blu : (level == 11 ? R.drawable.circle_nero_11_blu :
                        (level == 12 ? R.drawable.circle_nero_12_blu : (level == 13 ? R.drawable.circle_nero_13_blu : (level == 14 ? R.drawable.circle_nero_14_blu :
                        (level == 15 ? R.drawable.circle_nero_15_blu : (level == 16 ? R.drawable.circle_nero_16_blu : (level == 17 ? R.drawable.circle_nero_17_blu : 
                        (level == 18 ? R.drawable.circle_nero_18_blu : (level == 19 ? R.drawable.circle_nero_19_blu : (level == 20 ? R.drawable.circle_nero_20_blu :
                        (level == 21 ? R.drawable.circle_nero_21_blu : (level == 22 ? R.drawable.circle_nero_22_blu : (level == 23 ? R.drawable.circle_nero_23_blu : 
                        (level == 24 ? R.drawable.circle_nero_24_blu : (level == 25 ? R.drawable.circle_nero_25_blu : (level == 26 ? R.drawable.circle_nero_26_blu : 
                        (level == 27 ? R.drawable.circle_nero_27_blu : (level == 28 ? R.drawable.circle_nero_28_blu : (level == 29 ? R.drawable.circle_nero_29_blu : 
                        (level == 30 ? R.drawable.circle_nero_30_blu : (level == 31 ? R.drawable.circle_nero_31_blu : (level == 32 ? R.drawable.circle_nero_32_blu : 
                        (level == 33 ? R.drawable.circle_nero_33_blu : (level == 34 ? R.drawable.circle_nero_34_blu : (level == 35 ? R.drawable.circle_nero_35_blu : 
                        (level == 36 ? R.drawable.circle_nero_36_blu : (level == 37 ? R.drawable.circle_nero_37_blu : (level == 38 ? R.drawable.circle_nero_38_blu : 
                        (level == 39 ? R.drawable.circle_nero_39_blu : (level == 40 ? R.drawable.circle_nero_40_blu : (level == 41 ? R.drawable.circle_nero_41_blu : 
                        (level == 42 ? R.drawable.circle_nero_42_blu : (level == 43 ? R.drawable.circle_nero_43_blu : (level == 44 ? R.drawable.circle_nero_44_blu : 
                        (level == 45 ? R.drawable.circle_nero_45_blu : (level == 46 ? R.drawable.circle_nero_46_blu : (level == 47 ? R.drawable.circle_nero_47_blu : 
                        (level == 48 ? R.drawable.circle_nero_48_blu : (level == 49 ? R.drawable.circle_nero_49_blu : (level == 50 ? R.drawable.circle_nero_50_blu : 
                        (level == 51 ? R.drawable.circle_nero_51_blu : (level == 52 ? R.drawable.circle_nero_52_blu : (level == 53 ? R.drawable.circle_nero_53_blu : 
                        (level == 54 ? R.drawable.circle_nero_54_blu : (level == 55 ? R.drawable.circle_nero_55_blu : (level == 56 ? R.drawable.circle_nero_56_blu : 
                        (level == 57 ? R.drawable.circle_nero_57_blu : (level == 58 ? R.drawable.circle_nero_58_blu : (level == 59 ? R.drawable.circle_nero_59_blu : 
                        (level == 60 ? R.drawable.circle_nero_60_blu : (level == 61 ? R.drawable.circle_nero_61_blu : (level == 62 ? R.drawable.circle_nero_62_blu : 
                        (level == 63 ? R.drawable.circle_nero_63_blu : (level == 64 ? R.drawable.circle_nero_64_blu : (level == 65 ? R.drawable.circle_nero_65_blu : 
                        (level == 66 ? R.drawable.circle_nero_66_blu : (level == 67 ? R.drawable.circle_nero_67_blu : (level == 68 ? R.drawable.circle_nero_68_blu : 
                        (level == 69 ? R.drawable.circle_nero_69_blu : (level == 70 ? R.drawable.circle_nero_70_blu : (level == 71 ? R.drawable.circle_nero_71_blu : 
                        (level == 72 ? R.drawable.circle_nero_72_blu : (level == 73 ? R.drawable.circle_nero_73_blu : (level == 74 ? R.drawable.circle_nero_74_blu : 
                        (level == 75 ? R.drawable.circle_nero_75_blu : (level == 76 ? R.drawable.circle_nero_76_blu : (level == 77 ? R.drawable.circle_nero_77_blu : 
                        (level == 78 ? R.drawable.circle_nero_78_blu : (level == 79 ? R.drawable.circle_nero_79_blu : (level == 80 ? R.drawable.circle_nero_80_blu : 
                        (level == 81 ? R.drawable.circle_nero_81_blu : (level == 82 ? R.drawable.circle_nero_82_blu : (level == 83 ? R.drawable.circle_nero_83_blu : 
                        (level == 84 ? R.drawable.circle_nero_84_blu : (level == 85 ? R.drawable.circle_nero_85_blu : (level == 86 ? R.drawable.circle_nero_86_blu : 
                        (level == 87 ? R.drawable.circle_nero_87_blu : (level == 88 ? R.drawable.circle_nero_88_blu : (level == 89 ? R.drawable.circle_nero_89_blu : 
                        (level == 90 ? R.drawable.circle_nero_90_blu : (level == 91 ? R.drawable.circle_nero_91_blu : (level == 92 ? R.drawable.circle_nero_92_blu : 
                        (level == 93 ? R.drawable.circle_nero_93_blu : (level == 94 ? R.drawable.circle_nero_94_blu : (level == 95 ? R.drawable.circle_nero_95_blu : 
                        (level == 96 ? R.drawable.circle_nero_96_blu : (level == 97 ? R.drawable.circle_nero_97_blu : (level == 98 ? R.drawable.circle_nero_98_blu : 
                        (level == 99 ? R.drawable.circle_nero_99_blu : (level == 100 ? R.drawable.circle_nero_100_blu : R.drawable.battery_unknown
                        ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
                }
            }
            else if ( batteryIcon.equals("2") ) {
                // Same structure as style "1", using circle_bianco drawables with the same colour
                // bands when unplugged.
                if ( plugged == 0 ) {
                    this.notification.icon = level == 0 ? R.drawable.circle_bianco_0 : (level == 1 ? R.drawable.circle_bianco_1 : (level == 2 ? R.drawable.circle_bianco_2_rosso :
                        (level == 3 ? R.drawable.circle_bianco_3_rosso : (level == 4 ? R.drawable.circle_bianco_4_rosso : (level == 5 ? R.drawable.circle_bianco_5_rosso :
                        (level == 6 ? R.drawable.circle_bianco_6_rosso : (level == 7 ? R.drawable.circle_bianco_7_rosso : (level == 8 ? R.drawable.circle_bianco_8_rosso :
                        (level == 9 ? R.drawable.circle_bianco_9_rosso : (level == 10 ? R.drawable.circle_bianco_10_rosso : (level == 11 ? R.drawable.circle_bianco_11_rosso :
                        (level == 12 ? R.drawable.circle_bianco_12_rosso : (level == 13 ? R.drawable.circle_bianco_13_rosso : (level == 14 ? R.drawable.circle_bianco_14_rosso :
                        (level == 15 ? R.drawable.circle_bianco_15_arancio : (level == 16 ? R.drawable.circle_bianco_16_arancio : (level == 17 ? R.drawable.circle_bianco_17_arancio :
                        (level == 18 ? R.drawable.circle_bianco_18_arancio : (level == 19 ? R.drawable.circle_bianco_19_arancio : (level == 20 ? R.drawable.circle_bianco_20_arancio :
                        (level == 21 ? R.drawable.circle_bianco_21_arancio : (level == 22 ? R.drawable.circle_bianco_22_arancio : (level == 23 ? R.drawable.circle_bianco_23_arancio :
                        (level == 24 ? R.drawable.circle_bianco_24_arancio : (level == 25 ? R.drawable.circle_bianco_25_arancio : (level == 26 ? R.drawable.circle_bianco_26_giallo :
                        (level == 27 ? R.drawable.circle_bianco_27_giallo : (level == 28 ? R.drawable.circle_bianco_28_giallo : (level == 29 ? R.drawable.circle_bianco_29_giallo :
                        (level == 30 ? R.drawable.circle_bianco_30_giallo : (level == 31 ? R.drawable.circle_bianco_31_giallo : (level == 32 ? R.drawable.circle_bianco_32_giallo :
                        (level == 33 ? R.drawable.circle_bianco_33_giallo : (level == 34 ? R.drawable.circle_bianco_34_giallo : (level == 35 ? R.drawable.circle_bianco_35_giallo :
                        (level == 36 ? R.drawable.circle_bianco_36_giallo : (level == 37 ? R.drawable.circle_bianco_37_giallo : (level == 38 ? R.drawable.circle_bianco_38_giallo :
                        (level == 39 ? R.drawable.circle_bianco_39_giallo : (level == 40 ? R.drawable.circle_bianco_40_giallo : (level == 41 ? R.drawable.circle_bianco_41_giallo :
                        (level == 42 ? R.drawable.circle_bianco_42_verde : (level == 43 ? R.drawable.circle_bianco_43_verde : (level == 44 ? R.drawable.circle_bianco_44_verde :
                        (level == 45 ? R.drawable.circle_bianco_45_verde : (level == 46 ? R.drawable.circle_bianco_46_verde : (level == 47 ? R.drawable.circle_bianco_47_verde :
                        (level == 48 ? R.drawable.circle_bianco_48_verde : (level == 49 ? R.drawable.circle_bianco_49_verde : (level == 50 ? R.drawable.circle_bianco_50_verde :
                        (level == 51 ? R.drawable.circle_bianco_51_verde : (level == 52 ? R.drawable.circle_bianco_52_verde : (level == 53 ? R.drawable.circle_bianco_53_verde :
                        (level == 54 ? R.drawable.circle_bianco_54_verde : (level == 55 ? R.drawable.circle_bianco_55_verde : (level == 56 ? R.drawable.circle_bianco_56_verde :
                        (level == 57 ? R.drawable.circle_bianco_57_verde : (level == 58 ? R.drawable.circle_bianco_58_verde : (level == 59 ? R.drawable.circle_bianco_59_verde :
                        (level == 60 ? R.drawable.circle_bianco_60_verde : (level == 61 ? R.drawable.circle_bianco_61_verde : (level == 62 ? R.drawable.circle_bianco_62_verde :
                        (level == 63 ? R.drawable.circle_bianco_63_verde : (level == 64 ? R.drawable.circle_bianco_64_verde : (level == 65 ? R.drawable.circle_bianco_65_verde :
                        (level == 66 ? R.drawable.circle_bianco_66_verde : (level == 67 ? R.drawable.circle_bianco_67_verde : (level == 68 ? R.drawable.circle_bianco_68_verde :
                        (level == 69 ? R.drawable.circle_bianco_69_verde : (level == 70 ? R.drawable.circle_bianco_70_verde : (level == 71 ? R.drawable.circle_bianco_71_verde :
                        (level == 72 ? R.drawable.circle_bianco_72_verde : (level == 73 ? R.drawable.circle_bianco_73_verde : (level == 74 ? R.drawable.circle_bianco_74_verde :
                        (level == 75 ? R.drawable.circle_bianco_75_verde : (level == 76 ? R.drawable.circle_bianco_76_verde : (level == 77 ? R.drawable.circle_bianco_77_verde :
                        (level == 78 ? R.drawable.circle_bianco_78_verde : (level == 79 ? R.drawable.circle_bianco_79_verde : (level == 80 ? R.drawable.circle_bianco_80_verde :
                        (level == 81 ? R.drawable.circle_bianco_81_verde : (level == 82 ? R.drawable.circle_bianco_82_verde : (level == 83 ? R.drawable.circle_bianco_83_verde :
                        (level == 84 ? R.drawable.circle_bianco_84_verde : (level == 85 ? R.drawable.circle_bianco_85_verde : (level == 86 ? R.drawable.circle_bianco_86_verde :
                        (level == 87 ? R.drawable.circle_bianco_87_verde : (level == 88 ? R.drawable.circle_bianco_88_verde : (level == 89 ? R.drawable.circle_bianco_89_verde :
                        (level == 90 ? R.drawable.circle_bianco_90_verde : (level == 91 ? R.drawable.circle_bianco_91_verde : (level == 92 ? R.drawable.circle_bianco_92_verde :
                        (level == 93 ? R.drawable.circle_bianco_93_verde : (level == 94 ? R.drawable.circle_bianco_94_verde : (level == 95 ? R.drawable.circle_bianco_95_verde :
                        (level == 96 ? R.drawable.circle_bianco_96_verde : (level == 97 ? R.drawable.circle_bianco_97_verde : (level == 98 ? R.drawable.circle_bianco_98_verde :
                        (level == 99 ? R.drawable.circle_bianco_99_verde : (level == 100 ? R.drawable.circle_bianco_100_verde : R.drawable.battery_unknown
                        ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
                }
                else {
                    // Plugged circle_bianco icons use the blu set from 2 to 100, with
                    // battery_unknown for levels outside 0 to 100.
                    this.notification.icon = level == 0 ? R.drawable.circle_bianco_0 : (level == 1 ? R.drawable.circle_bianco_1 : (level == 2 ? R.drawable.circle_bianco_2_blu :
                        (level == 3 ? R.drawable.circle_bianco_3_blu : (level == 4 ? R.drawable.circle_bianco_4_blu : (level == 5 ? R.drawable.circle_bianco_5_blu :
                        (level == 6 ? R.drawable.circle_bianco_6_blu : (level == 7 ? R.drawable.circle_bianco_7_blu : (level == 8 ? R.drawable.circle_bianco_8_blu :
                        (level == 9 ? R.drawable.circle_bianco_9_blu : (level == 10 ? R.drawable.circle_bianco_10_blu : (level == 11 ? R.drawable.circle_bianco_11_blu :
                        (level == 12 ? R.drawable.circle_bianco_12_blu : (level == 13 ? R.drawable.circle_bianco_13_blu : (level == 14 ? R.drawable.circle_bianco_14_blu :
                        (level == 15 ? R.drawable.circle_bianco_15_blu : (level == 16 ? R.drawable.circle_bianco_16_blu : (level == 17 ? R.drawable.circle_bianco_17_blu : 
                        (level == 18 ? R.drawable.circle_bianco_18_blu : (level == 19 ? R.drawable.circle_bianco_19_blu : (level == 20 ? R.drawable.circle_bianco_20_blu :
                        (level == 21 ? R.drawable.circle_bianco_21_blu : (level == 22 ? R.drawable.circle_bianco_22_blu : (level == 23 ? R.drawable.circle_bianco_23_blu : 
                        (level == 24 ? R.drawable.circle_bianco_24_blu : (level == 25 ? R.drawable.circle_bianco_25_blu : (level == 26 ? R.drawable.circle_bianco_26_blu : 
                        (level == 27 ? R.drawable.circle_bianco_27_blu : (level == 28 ? R.drawable.circle_bianco_28_blu : (level == 29 ? R.drawable.circle_bianco_29_blu : 
                        (level == 30 ? R.drawable.circle_bianco_30_blu : (level == 31 ? R.drawable.circle_bianco_31_blu : (level == 32 ? R.drawable.circle_bianco_32_blu : 
                        (level == 33 ? R.drawable.circle_bianco_33_blu : (level == 34 ? R.drawable.circle_bianco_34_blu : (level == 35 ? R.drawable.circle_bianco_35_blu : 
                        (level == 36 ? R.drawable.circle_bianco_36_blu : (level == 37 ? R.drawable.circle_bianco_37_blu : (level == 38 ? R.drawable.circle_bianco_38_blu : 
                        (level == 39 ? R.drawable.circle_bianco_39_blu : (level == 40 ? R.drawable.circle_bianco_40_blu : (level == 41 ? R.drawable.circle_bianco_41_blu : 
                        (level == 42 ? R.drawable.circle_bianco_42_blu : (level == 43 ? R.drawable.circle_bianco_43_blu : (level == 44 ? R.drawable.circle_bianco_44_blu : 
                        (level == 45 ? R.drawable.circle_bianco_45_blu : (level == 46 ? R.drawable.circle_bianco_46_blu : (level == 47 ? R.drawable.circle_bianco_47_blu : 
                        (level == 48 ? R.drawable.circle_bianco_48_blu : (level == 49 ? R.drawable.circle_bianco_49_blu : (level == 50 ? R.drawable.circle_bianco_50_blu : 
                        (level == 51 ? R.drawable.circle_bianco_51_blu : (level == 52 ? R.drawable.circle_bianco_52_blu : (level == 53 ? R.drawable.circle_bianco_53_blu : 
                        (level == 54 ? R.drawable.circle_bianco_54_blu : (level == 55 ? R.drawable.circle_bianco_55_blu : (level == 56 ? R.drawable.circle_bianco_56_blu : 
                        (level == 57 ? R.drawable.circle_bianco_57_blu : (level == 58 ? R.drawable.circle_bianco_58_blu : (level == 59 ? R.drawable.circle_bianco_59_blu : 
                        (level == 60 ? R.drawable.circle_bianco_60_blu : (level == 61 ? R.drawable.circle_bianco_61_blu : (level == 62 ? R.drawable.circle_bianco_62_blu : 
                        (level == 63 ? R.drawable.circle_bianco_63_blu : (level == 64 ? R.drawable.circle_bianco_64_blu : (level == 65 ? R.drawable.circle_bianco_65_blu : 
                        (level == 66 ? R.drawable.circle_bianco_66_blu : (level == 67 ? R.drawable.circle_bianco_67_blu : (level == 68 ? R.drawable.circle_bianco_68_blu : 
                        (level == 69 ? R.drawable.circle_bianco_69_blu : (level == 70 ? R.drawable.circle_bianco_70_blu : (level == 71 ? R.drawable.circle_bianco_71_blu : 
                        (level == 72 ? R.drawable.circle_bianco_72_blu : (level == 73 ? R.drawable.circle_bianco_73_blu : (level == 74 ? R.drawable.circle_bianco_74_blu : 
                        (level == 75 ? R.drawable.circle_bianco_75_blu : (level == 76 ? R.drawable.circle_bianco_76_blu : (level == 77 ? R.drawable.circle_bianco_77_blu : 
                        (level == 78 ? R.drawable.circle_bianco_78_blu : (level == 79 ? R.drawable.circle_bianco_79_blu : (level == 80 ? R.drawable.circle_bianco_80_blu : 
                        (level == 81 ? R.drawable.circle_bianco_81_blu : (level == 82 ? R.drawable.circle_bianco_82_blu : (level == 83 ? R.drawable.circle_bianco_83_blu : 
                        (level == 84 ? R.drawable.circle_bianco_84_blu : (level == 85 ? R.drawable.circle_bianco_85_blu : (level == 86 ? R.drawable.circle_bianco_86_blu : 
                        (level == 87 ? R.drawable.circle_bianco_87_blu : (level == 88 ? R.drawable.circle_bianco_88_blu : (level == 89 ? R.drawable.circle_bianco_89_blu : 
                        (level == 90 ? R.drawable.circle_bianco_90_blu : (level == 91 ? R.drawable.circle_bianco_91_blu : (level == 92 ? R.drawable.circle_bianco_92_blu : 
                        (level == 93 ? R.drawable.circle_bianco_93_blu : (level == 94 ? R.drawable.circle_bianco_94_blu : (level == 95 ? R.drawable.circle_bianco_95_blu : 
                        (level == 96 ? R.drawable.circle_bianco_96_blu : (level == 97 ? R.drawable.circle_bianco_97_blu : (level == 98 ? R.drawable.circle_bianco_98_blu : 
                        (level == 99 ? R.drawable.circle_bianco_99_blu : (level == 100 ? R.drawable.circle_bianco_100_blu : R.drawable.battery_unknown
                        ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
                }
            }
            else if ( batteryIcon.equals("3") ) {
                // Style "3" ignores plug state and maps each level from 0 to 100 to battery_N.
                // Anything else gives battery_unknown.
                this.notification.icon = level == 0 ? R.drawable.battery_0 : (level == 1 ? R.drawable.battery_1 : (level == 2 ? R.drawable.battery_2 :
                    (level == 3 ? R.drawable.battery_3 : (level == 4 ? R.drawable.battery_4 : (level == 5 ? R.drawable.battery_5 :
                    (level == 6 ? R.drawable.battery_6 : (level == 7 ? R.drawable.battery_7 : (level == 8 ? R.drawable.battery_8 :
                    (level == 9 ? R.drawable.battery_9 : (level == 10 ? R.drawable.battery_10 : (level == 11 ? R.drawable.battery_11 :
                    (level == 12 ? R.drawable.battery_12 : (level == 13 ? R.drawable.battery_13 : (level == 14 ? R.drawable.battery_14 :
                    (level == 15 ? R.drawable.battery_15 : (level == 16 ? R.drawable.battery_16 : (level == 17 ? R.drawable.battery_17 :
                    (level == 18 ? R.drawable.battery_18 : (level == 19 ? R.drawable.battery_19 : (level == 20 ? R.drawable.battery_20 :
                    (level == 21 ? R.drawable.battery_21 : (level == 22 ? R.drawable.battery_22 : (level == 23 ? R.drawable.battery_23 :
                    (level == 24 ? R.drawable.battery_24 : (level == 25 ? R.drawable.battery_25 : (level == 26 ? R.drawable.battery_26 :
                    (level == 27 ? R.drawable.battery_27 : (level == 28 ? R.drawable.battery_28 : (level == 29 ? R.drawable.battery_29 :
                    (level == 30 ? R.drawable.battery_30 : (level == 31 ? R.drawable.battery_31 : (level == 32 ? R.drawable.battery_32 :
                    (level == 33 ? R.drawable.battery_33 : (level == 34 ? R.drawable.battery_34 : (level == 35 ? R.drawable.battery_35 :
                    (level == 36 ? R.drawable.battery_36 : (level == 37 ? R.drawable.battery_37 : (level == 38 ? R.drawable.battery_38 :
                    (level == 39 ? R.drawable.battery_39 : (level == 40 ? R.drawable.battery_40 : (level == 41 ? R.drawable.battery_41 :
                    (level == 42 ? R.drawable.battery_42 : (level == 43 ? R.drawable.battery_43 : (level == 44 ? R.drawable.battery_44 :
                    (level == 45 ? R.drawable.battery_45 : (level == 46 ? R.drawable.battery_46 : (level == 47 ? R.drawable.battery_47 :
                    (level == 48 ? R.drawable.battery_48 : (level == 49 ? R.drawable.battery_49 : (level == 50 ? R.drawable.battery_50 :
                    (level == 51 ? R.drawable.battery_51 : (level == 52 ? R.drawable.battery_52 : (level == 53 ? R.drawable.battery_53 :
                    (level == 54 ? R.drawable.battery_54 : (level == 55 ? R.drawable.battery_55 : (level == 56 ? R.drawable.battery_56 :
                    (level == 57 ? R.drawable.battery_57 : (level == 58 ? R.drawable.battery_58 : (level == 59 ? R.drawable.battery_59 :
                    (level == 60 ? R.drawable.battery_60 : (level == 61 ? R.drawable.battery_61 : (level == 62 ? R.drawable.battery_62 :
                    (level == 63 ? R.drawable.battery_63 : (level == 64 ? R.drawable.battery_64 : (level == 65 ? R.drawable.battery_65 :
                    (level == 66 ? R.drawable.battery_66 : (level == 67 ? R.drawable.battery_67 : (level == 68 ? R.drawable.battery_68 :
                    (level == 69 ? R.drawable.battery_69 : (level == 70 ? R.drawable.battery_70 : (level == 71 ? R.drawable.battery_71 :
                    (level == 72 ? R.drawable.battery_72 : (level == 73 ? R.drawable.battery_73 : (level == 74 ? R.drawable.battery_74 :
                    (level == 75 ? R.drawable.battery_75 : (level == 76 ? R.drawable.battery_76 : (level == 77 ? R.drawable.battery_77 :
                    (level == 78 ? R.drawable.battery_78 : (level == 79 ? R.drawable.battery_79 : (level == 80 ? R.drawable.battery_80 :
                    (level == 81 ? R.drawable.battery_81 : (level == 82 ? R.drawable.battery_82 : (level == 83 ? R.drawable.battery_83 :
                    (level == 84 ? R.drawable.battery_84 : (level == 85 ? R.drawable.battery_85 : (level == 86 ? R.drawable.battery_86 :
                    (level == 87 ? R.drawable.battery_87 : (level == 88 ? R.drawable.battery_88 : (level == 89 ? R.drawable.battery_89 :
                    (level == 90 ? R.drawable.battery_90 : (level == 91 ? R.drawable.battery_91 : (level == 92 ? R.drawable.battery_92 :
                    (level == 93 ? R.drawable.battery_93 : (level == 94 ? R.drawable.battery_94 : (level == 95 ? R.drawable.battery_95 :
                    (level == 96 ? R.drawable.battery_96 : (level == 97 ? R.drawable.battery_97 : (level == 98 ? R.drawable.battery_98 :
                    (level == 99 ? R.drawable.battery_99 : (level == 100 ? R.drawable.battery_100 : R.drawable.battery_unknown
                    ))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
            }
            else {
                // Any style other than "1", "2" or "3" uses the text icons from
                // batteryTextDrawable.
                this.notification.icon = batteryTextDrawable(level);
            }

            // The timestamp is refreshed on every update and passed to the builder through
            // setWhen.
            this.notification.when = System.currentTimeMillis();
        
            // Notification content
            Resources resources = context.getResources();
            int[] statusDisplay = BatteryUtils.getStatusDisplay(status);
            String statusString = resources.getString(statusDisplay[0]);
            BatteryInfo info = BatteryInfo.getInstance(context);
            // The content choice comes from BatteryInfo.getNotifInfo: "1" shows the remaining
            // time, "2" the time of the last plug change, and anything else the temperature.
            String notificationWhat = info.getNotifInfo();
            String contentText = "";

            if ( notificationWhat.equals("1") ) {
                // Joins residuoLabel and residuo with ": ". Unlike the widgets, no 10-character
                // cut-off is applied here.
                contentText = residuoLabel + ": " + residuo;
            }
            else if ( notificationWhat.equals("2") ) {
                // Same time-of-day formatting as the status widget, prefixed with the unplugged or
                // charging wording chosen by plugged.
                String timeString = DateUtils.formatDateTime(context, info.getStateChangeTime(), DateUtils.FORMAT_SHOW_TIME);
                contentText = plugged == 0 ? resources.getString(R.string.unpluggedsincehour) : resources.getString(R.string.chargingsincehour);
                contentText += " " + timeString;
            }
            else {
                // The temperature line uses the temperature label string, then the formatted
                // value, a space and the unit.
                contentText =  resources.getString(R.string.temperature) + ": " + BatteryUtils.formatTemperature(temperature, info.getTemperatureScale()) + " " + info.getTemperatureUnit();
            }

            // For level 57 the title is the battery string, a space, "57% " and the status string
            // from getStatusDisplay.
            String contentTitle =  resources.getString(R.string.battery) + " " + level + "% " +statusString;

            // Launch ParentTab when the notification is tapped
            Intent intent = new Intent(context, ParentTab.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Same target, flags and request code 0 as the widgets' tap intents.
            PendingIntent launchIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // Title, text and tap target go into a notification built with the reused one's icon,
            // time and flags, sent with id 1.
            Notification shown = new Notification.Builder(context).setSmallIcon(this.notification.icon)
                    .setContentTitle(contentTitle).setContentText(contentText)
                    .setContentIntent(launchIntent).setWhen(this.notification.when).build();
            // The builder's own flags are ORed with the template's, so FLAG_NO_CLEAR and
            // FLAG_ONGOING_EVENT from the constructor reach every posted notification.
            shown.flags |= this.notification.flags;

            // Send (or replace) the notification
            notificationManager.notify(1, shown);

        } 
        else {
            // Clear the battery icon
            notificationManager.cancel(1);
        }
    }

    /**
     * The setters only change the in-memory option; nothing is written back to SharedPreferences.
     * Each change shows on the next updateWidgets call.
     */
    public final void setShowEstimation(String show) {
        this.showEstimation = show;
    }

    /**
     * Takes effect on the next update: false makes updateNotification cancel id 1 instead of
     * posting.
     */
    public final void setBatteryStatusBar(boolean showBatteryStatusBar) {
        this.batteryStatusBar = showBatteryStatusBar;
    }

    /**
     * Returns the stored flag; it starts as the lowBattery preference and afterwards changes only
     * through setLowBattery.
     */
    public final boolean isLowBattery() {
        return this.lowBattery;
    }

    /**
     * A new value switches the status widget between trasp_widget and text_widget on its next
     * refresh.
     */
    public final void setTraspText(String value) {
        this.traspText = value;
    }

    public final void setLowBattery(boolean value) {
        this.lowBattery = value;
    }

    public final boolean isOverHeating() {
        return this.overHeating;
    }

    /**
     * Switches the status widget between the remaining-time pair and the last-change pair on the
     * next refresh.
     */
    public final void setInfoText(String value) {
        this.infoText = value;
    }

    public final void setOverHeating(boolean value) {
        this.overHeating = value;
    }

    public final boolean isCompleteCharging() {
        return this.completeCharging;
    }

    /**
     * The next notification update picks its icon set from this code; unknown codes fall to
     * batteryTextDrawable.
     */
    public final void setBatteryIcon(String value) {
        this.batteryIcon = value;
    }

    public final void setCompleteCharging(boolean value) {
        this.completeCharging = value;
    }

    public final boolean isRefreshTemp() {
        return this.refreshTemp;
    }

    /**
     * The neon, fuel and circle setters below take the same string codes the constructor reads,
     * and any unrecognised code falls through to the last drawable of its chain.
     */
    public final void setGaugeNeon(String value) {
        this.gaugeNeon = value;
    }

    public final void setRefreshTemp(boolean value) {
        this.refreshTemp = value;
    }

    public final void setPointerNeon(String value) {
        this.pointerNeon = value;
    }

    public final void setBackNeon(String value) {
        this.backNeon = value;
    }

    public final void setGaugeFuel(String value) {
        this.gaugeFuel = value;
    }

    public final void setPointerFuel(String value) {
        this.pointerFuel = value;
    }

    public final void setBackFuel(String value) {
        this.backFuel = value;
    }

    /**
     * Independent of setShowEstimation; the fuel widget reads only this value.
     */
    public final void setShowEstimationFuel(String value) {
        this.showEstimationFuel = value;
    }

    /**
     * Changing this also changes the circle text size rules, which depend on whether the value is
     * "2" or "4".
     */
    public final void setShowCircle(String value) {
        this.showCircle = value;
    }

    public final void setBackCircle(String value) {
        this.backCircle = value;
    }

    public final void setColorCircle(String value) {
        this.colorCircle = value;
    }

    public final void setColorGaugeCircle(String value) {
        this.colorGaugeCircle = value;
    }

    public final void setFontCircle(String value) {
        this.fontCircle = value;
    }

    /**
     * Uses the same range table as the red arc chain. Levels of 1 or less give
     * circle_sfondo_fulltrasp, and each later drawable covers the levels up to its threshold; for
     * example, 20 falls in 19 to 23 and gets circle_21_blu. Anything above 98 gives
     * circle_100_blu, so every int maps to some drawable.
     */
    private static int circleBlueDrawable(int level) {
        return (level <= 1 ? R.drawable.circle_sfondo_fulltrasp : (level <= 6 ? R.drawable.circle_5_blu : (level <= 10 ? R.drawable.circle_9_blu : (level <= 14 ? R.drawable.circle_13_blu 
                : (level <= 18 ? R.drawable.circle_17_blu : (level <= 23 ? R.drawable.circle_21_blu : (level <= 26 ? R.drawable.circle_25_blu : (level <= 30 ? R.drawable.circle_29_blu 
                : (level <= 34 ? R.drawable.circle_33_blu : (level <= 38 ? R.drawable.circle_37_blu : (level <= 42 ? R.drawable.circle_41_blu : (level <= 48 ? R.drawable.circle_46_blu 
                : (level <= 51 ? R.drawable.circle_50_blu : (level <= 55 ? R.drawable.circle_54_blu : (level <= 59 ? R.drawable.circle_58_blu : (level <= 63 ? R.drawable.circle_62_blu 
                : (level <= 68 ? R.drawable.circle_67_blu : (level <= 73 ? R.drawable.circle_71_blu : (level <= 76 ? R.drawable.circle_75_blu : (level <= 80 ? R.drawable.circle_79_blu 
                : (level <= 84 ? R.drawable.circle_83_blu : (level <= 88 ? R.drawable.circle_87_blu : (level <= 92 ? R.drawable.circle_91_blu : (level <= 98 ? R.drawable.circle_96_blu 
                : R.drawable.circle_100_blu))))))))))))))))))))))));
    }

    /**
     * An exact-level lookup: 0 reuses battery_0 from the plain battery set, 1 to 100 map to
     * battery_text_N, and any other value, including a negative one, gives battery_unknown.
     */
    private static int batteryTextDrawable(int level) {
        return (level == 0 ? R.drawable.battery_0 : (level == 1 ? R.drawable.battery_text_1 : (level == 2 ? R.drawable.battery_text_2 :
            (level == 3 ? R.drawable.battery_text_3 : (level == 4 ? R.drawable.battery_text_4 : (level == 5 ? R.drawable.battery_text_5 :
            (level == 6 ? R.drawable.battery_text_6 : (level == 7 ? R.drawable.battery_text_7 : (level == 8 ? R.drawable.battery_text_8 :
            (level == 9 ? R.drawable.battery_text_9 : (level == 10 ? R.drawable.battery_text_10 : (level == 11 ? R.drawable.battery_text_11 :
            (level == 12 ? R.drawable.battery_text_12 : (level == 13 ? R.drawable.battery_text_13 : (level == 14 ? R.drawable.battery_text_14 :
            (level == 15 ? R.drawable.battery_text_15 : (level == 16 ? R.drawable.battery_text_16 : (level == 17 ? R.drawable.battery_text_17 :
            (level == 18 ? R.drawable.battery_text_18 : (level == 19 ? R.drawable.battery_text_19 : (level == 20 ? R.drawable.battery_text_20 :
            (level == 21 ? R.drawable.battery_text_21 : (level == 22 ? R.drawable.battery_text_22 : (level == 23 ? R.drawable.battery_text_23 :
            (level == 24 ? R.drawable.battery_text_24 : (level == 25 ? R.drawable.battery_text_25 : (level == 26 ? R.drawable.battery_text_26 :
            (level == 27 ? R.drawable.battery_text_27 : (level == 28 ? R.drawable.battery_text_28 : (level == 29 ? R.drawable.battery_text_29 :
            (level == 30 ? R.drawable.battery_text_30 : (level == 31 ? R.drawable.battery_text_31 : (level == 32 ? R.drawable.battery_text_32 :
            (level == 33 ? R.drawable.battery_text_33 : (level == 34 ? R.drawable.battery_text_34 : (level == 35 ? R.drawable.battery_text_35 :
            (level == 36 ? R.drawable.battery_text_36 : (level == 37 ? R.drawable.battery_text_37 : (level == 38 ? R.drawable.battery_text_38 :
            (level == 39 ? R.drawable.battery_text_39 : (level == 40 ? R.drawable.battery_text_40 : (level == 41 ? R.drawable.battery_text_41 :
            (level == 42 ? R.drawable.battery_text_42 : (level == 43 ? R.drawable.battery_text_43 : (level == 44 ? R.drawable.battery_text_44 :
            (level == 45 ? R.drawable.battery_text_45 : (level == 46 ? R.drawable.battery_text_46 : (level == 47 ? R.drawable.battery_text_47 :
            (level == 48 ? R.drawable.battery_text_48 : (level == 49 ? R.drawable.battery_text_49 : (level == 50 ? R.drawable.battery_text_50 :
            (level == 51 ? R.drawable.battery_text_51 : (level == 52 ? R.drawable.battery_text_52 : (level == 53 ? R.drawable.battery_text_53 :
            (level == 54 ? R.drawable.battery_text_54 : (level == 55 ? R.drawable.battery_text_55 : (level == 56 ? R.drawable.battery_text_56 :
            (level == 57 ? R.drawable.battery_text_57 : (level == 58 ? R.drawable.battery_text_58 : (level == 59 ? R.drawable.battery_text_59 :
            (level == 60 ? R.drawable.battery_text_60 : (level == 61 ? R.drawable.battery_text_61 : (level == 62 ? R.drawable.battery_text_62 :
            (level == 63 ? R.drawable.battery_text_63 : (level == 64 ? R.drawable.battery_text_64 : (level == 65 ? R.drawable.battery_text_65 :
            (level == 66 ? R.drawable.battery_text_66 : (level == 67 ? R.drawable.battery_text_67 : (level == 68 ? R.drawable.battery_text_68 :
            (level == 69 ? R.drawable.battery_text_69 : (level == 70 ? R.drawable.battery_text_70 : (level == 71 ? R.drawable.battery_text_71 :
            (level == 72 ? R.drawable.battery_text_72 : (level == 73 ? R.drawable.battery_text_73 : (level == 74 ? R.drawable.battery_text_74 :
            (level == 75 ? R.drawable.battery_text_75 : (level == 76 ? R.drawable.battery_text_76 : (level == 77 ? R.drawable.battery_text_77 :
            (level == 78 ? R.drawable.battery_text_78 : (level == 79 ? R.drawable.battery_text_79 : (level == 80 ? R.drawable.battery_text_80 :
            (level == 81 ? R.drawable.battery_text_81 : (level == 82 ? R.drawable.battery_text_82 : (level == 83 ? R.drawable.battery_text_83 :
            (level == 84 ? R.drawable.battery_text_84 : (level == 85 ? R.drawable.battery_text_85 : (level == 86 ? R.drawable.battery_text_86 :
            (level == 87 ? R.drawable.battery_text_87 : (level == 88 ? R.drawable.battery_text_88 : (level == 89 ? R.drawable.battery_text_89 :
            (level == 90 ? R.drawable.battery_text_90 : (level == 91 ? R.drawable.battery_text_91 : (level == 92 ? R.drawable.battery_text_92 :
            (level == 93 ? R.drawable.battery_text_93 : (level == 94 ? R.drawable.battery_text_94 : (level == 95 ? R.drawable.battery_text_95 :
            (level == 96 ? R.drawable.battery_text_96 : (level == 97 ? R.drawable.battery_text_97 : (level == 98 ? R.drawable.battery_text_98 :
            (level == 99 ? R.drawable.battery_text_99 : (level == 100 ? R.drawable.battery_text_100 : R.drawable.battery_unknown
            )))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
    }
}
