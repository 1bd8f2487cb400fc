/*
 * Shows satellite tracking data from the connected receiver in three switchable views: a sky plot,
 * an SNR bar chart and a table. Once a device is connected, a single SnrviewAct is created with
 * satelliteHandler and started. Each message that handler receives refills the shared
 * satTrackingList from SatmsgDecoder and pushes the list to whichever views are visible.
 * setSnrviewData rebuilds the chart's three frequency series from that same list. The static
 * satelliteDisplayArr holds the GPS, Compass and GLONASS menu toggles and is reset to all true in
 * onDestroy.
 */
package cn.altarex.igsm.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.SatTracking;
import cn.altarex.igsm.fixbug.FixMenuBug;
import cn.altarex.igsm.mgr.SatmsgDecoder;
import cn.altarex.igsm.mgr.SnrviewAct;
import cn.altarex.igsm.widget.MyMarkerView;
import cn.altarex.igsm.widget.PinnedHeaderListView;
import cn.altarex.igsm.widget.Skyview;
import cn.altarex.igsm.widget.ViewUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.LimitLine;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Connected
public class SkyViewFragment extends BaseFragment {

    /**
     * These are indices into satelliteDisplayArr, matched to the gps, compass and glonass menu
     * items.
     */
    public static final int GPS_INDEX = 0;
    public static final int COMPASS_INDEX = 1;
    public static final int GLONASS_INDEX = 2;
    /**
     * The array is static, so toggle states outlive a single fragment instance until onDestroy
     * resets them.
     */
    public static boolean[] satelliteDisplayArr = {true, true, true};

    // L1 Band1 ARGB
    private static final int L1_COLOR = Color.rgb(0, 52, 114);
    /**
     * Bar colours for the second and third frequency series, alongside L1_COLOR.
     */
    private static final int L2_COLOR = Color.rgb(22, 133, 169);
    private static final int L5_COLOR = Color.rgb(22, 169, 81);

    public static BaseFragment newInstance() {
        return new SkyViewFragment();
    }

    private View mainView;
    private Skyview skyview;
    private LinearLayout snrviewChartLayout;
    private BarChart snrviewChart;
    private PinnedHeaderListView lv_sat_tracking;
    private SnrviewAct snrviewAct;
    /**
     * The list is cleared and refilled in place, never replaced, so the same object is handed to
     * the sky view, the adapter and the chart builder.
     */
    private List<SatTracking> satTrackingList = new ArrayList<>();

    private View satTrackingHeaderView;
    private QuickAdapter<SatTracking> satTrackingAdapter;

    // sat tracking表X轴数据源
    private final ArrayList<String> xVals = new ArrayList<>();
    // sat tracking表y轴频率L1数据源
    private final ArrayList<BarEntry> l1Vals = new ArrayList<>();
    // sat tracking表y轴频率L2数据源
    private final ArrayList<BarEntry> l2Vals = new ArrayList<>();
    // sat tracking表y轴频率L5数据源
    private final ArrayList<BarEntry> l5Vals = new ArrayList<>();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // snrviewChartLayout is null until onCreateView has run, so a configuration change before
        // that does nothing. The replacement chart has neither styling nor data, which is why
        // initSnrviewBar and setSnrviewData are both called again.
        if (snrviewChartLayout != null) {
            // fix customChart display error when switching between landscape and portrait mode.
            snrviewChartLayout.removeView(snrviewChart);
            snrviewChart = new BarChart(getActivity());
            snrviewChartLayout.addView(snrviewChart, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initSnrviewBar();
            setSnrviewData();
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("HandlerLeak")
    private Handler satelliteHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            satTrackingList.clear();
            SatmsgDecoder.getSatTrackingList(satTrackingList);
            // Hidden views are skipped, so a view shows data from before it was hidden until the
            // next message arrives.
            if (skyview.getVisibility() == View.VISIBLE) {
                skyview.setSatellites(satTrackingList);
            }
            if (lv_sat_tracking.getVisibility() == View.VISIBLE) {
                satTrackingAdapter.replaceAll(satTrackingList);
            }
            if (snrviewChartLayout.getVisibility() == View.VISIBLE) {
                setSnrviewData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);
        mainView = inflater.inflate(R.layout.sky_view_fragment,
                container, false);

        onInit();

        return mainView;

    }

    @Override
    public void onInit() {
        super.onInit();

        // initView must run first, because every later step uses the views it looks up.
        // displayConnectedView runs last, because it needs both the sky view and the adapter.
        initView();

        initListView();

        initButtonEvent();

        initSnrviewBar();

        setSnrviewData();

        displayConnectedView();
    }

    private void displayConnectedView() {
        if (Receiver.deviceConnected()) {
            // The null check keeps the fragment to one SnrviewAct; deviceStatusChange uses the
            // same guard.
            if (snrviewAct == null) {
                snrviewAct = new SnrviewAct(satelliteHandler);
                snrviewAct.start();
            }
        } else {
            // When no device is connected, all three views are blanked from the empty list.
            satTrackingList.clear();
            setSnrviewData();
            skyview.setSatellites(satTrackingList);
            satTrackingAdapter.clear();
        }
    }

    private void initView() {
        skyview = (Skyview) mainView.findViewById(R.id.skyview);
        snrviewChartLayout = (LinearLayout) mainView.findViewById(R.id.snrview_chart_layout);
        snrviewChart = (BarChart) mainView.findViewById(R.id.snrview_chart);
        lv_sat_tracking = (PinnedHeaderListView) mainView.findViewById(R.id.sat_tracking_lv);
    }

    private void initButtonEvent() {
        RadioGroup tabs_rg = (RadioGroup) mainView.findViewById(R.id.tabs_rg);
        tabs_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one of the three views is visible after each tab change; any other
                // checked id leaves visibility unchanged.
                switch (checkedId) {
                    case R.id.tab_skyview_a:
                        skyview.setVisibility(View.VISIBLE);
                        snrviewChartLayout.setVisibility(View.GONE);
                        lv_sat_tracking.setVisibility(View.GONE);
                        break;
                    case R.id.tab_snr_a:
                        skyview.setVisibility(View.GONE);
                        snrviewChartLayout.setVisibility(View.VISIBLE);
                        lv_sat_tracking.setVisibility(View.GONE);
                        break;
                    case R.id.tab_satlist_a:
                        skyview.setVisibility(View.GONE);
                        snrviewChartLayout.setVisibility(View.GONE);
                        lv_sat_tracking.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sat_setting, menu);

        FixMenuBug.setIconShow(menu, true);
        // Display show item.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            switch (item.getItemId()) {
                case R.id.gps:
                    item.setChecked(satelliteDisplayArr[GPS_INDEX]);
                    break;
                case R.id.compass:
                    item.setChecked(satelliteDisplayArr[COMPASS_INDEX]);
                    break;
                case R.id.glonass:
                    item.setChecked(satelliteDisplayArr[GLONASS_INDEX]);
                    break;
            }
        }
    }

    public void initSnrviewBar() {
        snrviewChart.setDescription("");
        snrviewChart.setDrawYValues(false);

        snrviewChart.setPinchZoom(true);
        snrviewChart.setValueFormatter(new LargeValueFormatter());
        snrviewChart.setDrawBarShadow(false);
        snrviewChart.setDrawGridBackground(false);
        snrviewChart.setDrawHorizontalGrid(true);
        snrviewChart.setMaxVisibleValueCount(60);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
		final MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
		// The offsets place the marker horizontally centred on, and just above, the touched point,
		// using the marker view's measured size.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		snrviewChart.setMarkerView(mv);

        // The typeface is loaded from assets on every call, including each rebuild after rotation.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        // The data is set here before the legend and labels are styled; onInit and
        // onConfigurationChanged set it again afterwards.
        setSnrviewData();

        Legend l = snrviewChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setTypeface(tf);

        XLabels xl = snrviewChart.getXLabels();
        xl.setPosition(XLabels.XLabelPosition.BOTTOM);
        xl.setCenterXLabelText(true);
        xl.setSpaceBetweenLabels(2);
        xl.setTypeface(tf);

        YLabels yl = snrviewChart.getYLabels();
        yl.setTypeface(tf);
        yl.setFormatter(new LargeValueFormatter());

        snrviewChart.setValueTypeface(tf);
        snrviewChart.setDrawUnitsInChart(false);
        snrviewChart.setGridWidth(0.1f);
    }

    /**
     * 填充数据
     */
    private void setSnrviewData() {
        // Example: with two satellites, xVals becomes [sv0, sv1] and each of the three series gets
        // entries at x 0 and 1, so the chart draws two groups of three bars.
        xVals.clear();
        l1Vals.clear();
        l2Vals.clear();
        l5Vals.clear();
        // An empty list still produces three empty data sets and both limit lines, which is how
        // disconnection blanks the chart.
        int len = satTrackingList.size();
        for (int i = 0; i < len; ++i) {
            SatTracking st = satTrackingList.get(i);
            xVals.add(st.sv);
            l1Vals.add(new BarEntry(st.l1, i));
            l2Vals.add(new BarEntry(st.l2, i));
            l5Vals.add(new BarEntry(st.l5, i));
        }
        BarDataSet l1Set = new BarDataSet(l1Vals, "L1/B1");
        l1Set.setColor(L1_COLOR);
        BarDataSet l2Set = new BarDataSet(l2Vals, "L2/B2");
        l2Set.setColor(L2_COLOR);
        BarDataSet l5Set = new BarDataSet(l5Vals, "L5/B3");
        l5Set.setColor(L5_COLOR);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(l1Set);
        dataSets.add(l2Set);
        dataSets.add(l5Set);
        BarData data = new BarData(xVals, dataSets);
        // The two reference lines sit at 45 (green) and 35 (red), drawn dashed with 10-unit dashes
        // and 10-unit gaps and labelled on the right.
        data.setGroupSpace(80f);
        final float accectableLine = 45f;
        LimitLine ll1 = new LimitLine(accectableLine);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setDrawValue(true);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT);
        ll1.setLineColor(Color.GREEN);
        data.addLimitLine(ll1);
        LimitLine ll2 = new LimitLine(35f);
        ll2.setLineWidth(2f);
        ll2.enableDashedLine(10f, 10f, 0f);
        ll2.setDrawValue(true);
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT);
        ll2.setLineColor(Color.RED);
        data.addLimitLine(ll2);

        snrviewChart.setData(data);
        // invalidate forces a redraw, because setData is called again on each handler message.
        snrviewChart.invalidate();
    }

    private void initListView() {
        satTrackingAdapter = new QuickAdapter<SatTracking>(getActivity(), R.layout.lv_item_sat_tracking) {
            @Override
            protected void convert(BaseAdapterHelper helper, SatTracking satTracking) {
                // Row backgrounds alternate by position.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());

                TextView no = helper.getView(R.id.no);
                TextView sv = helper.getView(R.id.sv);
                TextView azimuth = helper.getView(R.id.azimuth);
                TextView elevation = helper.getView(R.id.elevation);
                TextView l1 = helper.getView(R.id.l1);
                TextView l2 = helper.getView(R.id.l2);
                TextView l5 = helper.getView(R.id.l5);

                // The row number is the 1-based position, not a value taken from the satellite.
                no.setText("" + (helper.getPosition() + 1));
                sv.setText(satTracking.sv);
                azimuth.setText("" + satTracking.azi);
                elevation.setText("" + satTracking.ele);
                l1.setText("" + satTracking.l1);
                l2.setText("" + satTracking.l2);
                l5.setText("" + satTracking.l5);

                // Satellites whose isOn flag is false are greyed out; the number column keeps its
                // default colour.
                int textColor = (satTracking.isOn) ? Color.BLACK : Color.GRAY;
                sv.setTextColor(textColor);
                azimuth.setTextColor(textColor);
                elevation.setTextColor(textColor);
                l1.setTextColor(textColor);
                l2.setTextColor(textColor);
                l5.setTextColor(textColor);
            }
        };
        // The pinned header inflates the same row layout as the data rows.
        satTrackingHeaderView = getActivity().getLayoutInflater().inflate(
                R.layout.lv_item_sat_tracking, null, true);
        lv_sat_tracking.setHeader(satTrackingHeaderView);
        lv_sat_tracking.setAdapter(satTrackingAdapter);
        lv_sat_tracking.setFastScrollEnabled(true);

        lv_sat_tracking.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the adapter so that the satellite id can be shown in
                // the dialog.
                SatTracking clickedItem = (SatTracking) parent.getAdapter().getItem(position);
                showCheckShieldDiaglog(clickedItem.sv);
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    private void showCheckShieldDiaglog(final String satId){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.shielding);
        // The message is built from the prompt string, the satellite id and the question-mark
        // string.
        builder.setMessage(getString(R.string.ask_shielding) + satId + getString(R.string.question_mark));
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.setPositiveButton(R.string.shielding,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes the dialog, while the positive button
                        // passes the satellite id to sendShieldMessage.
                        sendShieldMessage(satId);
                    }
                });
        builder.create().show();
    }

    private void sendShieldMessage(final String sat) {
    }

    @Deprecated
    private void refresh(ArrayList<SatTracking> dataList) {
        satTrackingAdapter.clear();
        if(dataList != null) {
            satTrackingAdapter.addAll(dataList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The new state is the inverse of the current check mark. An item outside the three
        // systems still has its check mark flipped, but the array is untouched.
        final boolean display = !item.isChecked();

        switch (item.getItemId()) {
            case R.id.gps: // GPS
                satelliteDisplayArr[GPS_INDEX] = display;
                break;
            case R.id.compass: // Compass
                satelliteDisplayArr[COMPASS_INDEX] = display;
                break;
            case R.id.glonass: // Glonass
                satelliteDisplayArr[GLONASS_INDEX] = display;
                break;
        }
        item.setChecked(display);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The shared toggles are reset to true so that the next instance starts with every system
        // shown, and then the SnrviewAct is disconnected if one was started.
        resetChoiceSatellite(true);
        if (snrviewAct != null) {
            snrviewAct.disconnect();
        }
        super.onDestroy();
    }

    private void resetChoiceSatellite(boolean checked) {
        Arrays.fill(satelliteDisplayArr, checked);
    }

    @Override
    public void deviceStatusChange(Receiver.DeviceConnectType type, Receiver.Status status) {
        // Only Bluetooth and simulated-data connections are handled; other connection types are
        // ignored. Statuses are compared by intVal.
        if (type == Receiver.DeviceConnectType.BT || type == Receiver.DeviceConnectType.SIMULATED_DATA) {
            if (Receiver.Status.ON.intVal() == status.intVal()) {
                // A reconnect reuses the existing SnrviewAct if there is one, because
                // disconnection does not clear the field.
                if (snrviewAct == null) {
                    snrviewAct = new SnrviewAct(satelliteHandler);
                    snrviewAct.start();
                }
            } else {
                // On any status other than ON, all three views are emptied, but the SnrviewAct
                // keeps running.
                satTrackingAdapter.clear();
                satTrackingList.clear();
                setSnrviewData();
                skyview.setSatellites(satTrackingList);
            }
        }
    }

    @Override
    public int getTitle() {
        return R.string.satellite_info;
    }
}
