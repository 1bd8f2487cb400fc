/*
 * Shows a dialog comparing the reference station now in use with the previous one, giving X, Y and
 * Z for each and the slope distance between them. newDialog stores a JSON string in the fragment
 * arguments. onCreateView reads that string back, parses it into BaseStationChangedData, and fills
 * two identical position layouts through two view holders. When the string is empty, the dialog
 * closes at once instead.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseDialogFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.receiver.BaseStationChangedData;

import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * 基站变化时的提示对话框
 */
public class BaseStationChangedPromptDialogFragment extends BaseDialogFragment {

    /**
     * 创建对话框
     * 
     * @param onConfirmListener 确认对话框的监听器
     */
    public static BaseStationChangedPromptDialogFragment newDialog(OnConfirmListener onConfirmListener, String data) {
        BaseStationChangedPromptDialogFragment frg = new BaseStationChangedPromptDialogFragment();
        frg.setArguments(false, true);
        // The JSON payload travels in the arguments bundle, and onCreateView reads it back under
        // this same key.
        frg.getArguments().putString("cn.altarex.extra.dialog.DATA", data);
        frg.setOnConfirmListener(onConfirmListener);
        frg.setShowsDialog(true);
        return frg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setTitle(R.string.base_station_changed_prompt);
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, RelativeLayout container) {
        inflater.inflate(R.layout.frag_base_station_changed, container, true);

        RelativeLayout rlCurrentBase = (RelativeLayout) findViewById(R.id.rl_current_base);
        ViewHolder currentBaseHolder = new ViewHolder();

        ViewHolder previousBaseHolder = new ViewHolder();

        MyTextView distanceTxt = (MyTextView) findViewById(R.id.distance_txt);

        // 本地坐标系，当前使用的基站
        // 查找本地坐标系-布局
        View currentBaseView = inflater.inflate(R.layout.text_position_layout, rlCurrentBase, true);
        // 查找X
        currentBaseHolder.xTxt = (MyTextView) currentBaseView.findViewById(R.id.local_x_txt);
        currentBaseHolder.yTxt = (MyTextView) currentBaseView.findViewById(R.id.local_y_txt);
        currentBaseHolder.zTxt = (MyTextView) currentBaseView.findViewById(R.id.local_z_txt);

        RelativeLayout rlPreviousBase = (RelativeLayout) findViewById(R.id.rl_previous_base);
        View previousBaseView = inflater.inflate(R.layout.text_position_layout, rlPreviousBase, true);
        // 查找X
        previousBaseHolder.xTxt = (MyTextView) previousBaseView.findViewById(R.id.local_x_txt);
        previousBaseHolder.yTxt = (MyTextView) previousBaseView.findViewById(R.id.local_y_txt);
        previousBaseHolder.zTxt = (MyTextView) previousBaseView.findViewById(R.id.local_z_txt);

        String data = getArguments().getString("cn.altarex.extra.dialog.DATA");
        // With empty data nothing is parsed, and the dialog is dismissed with state loss allowed,
        // so it still closes even if state has already been saved.
        if (TextUtil.isEmpty(data)) {
            // 没有数据，立即关闭
            dismissAllowingStateLoss();
        } else {
            BaseStationChangedData baseData = JSONUtil.parseObject(data, BaseStationChangedData.class);
            // 设置数据
            displayData(currentBaseHolder, baseData.currentBase);
            displayData(previousBaseHolder, baseData.previousBase);
            distanceTxt.setRawValue(baseData.slopeDistance);
        }
    }

    /**
     * Writes one station's X, Y and Z into the three views of the given holder.
     */
    private void displayData(ViewHolder holder, View_feature_pointTO base) {
        // 设置X
        holder.xTxt.setRawValue(base.getX());
        // 设置Y
        holder.yTxt.setRawValue(base.getY());
        // 设置Z
        holder.zTxt.setRawValue(base.getZ());
    }

    /**
     * Holds the three coordinate views of one inflated position layout, with one holder per
     * station.
     */
    static class ViewHolder {
        MyTextView xTxt;

        MyTextView yTxt;

        MyTextView zTxt;
    }
}
