/*
 * Cross-section staking screen built on the cross-section survey screen. It swaps in a
 * CrossSectionStakeDecoder, uses stake type 3 and survey type 23, and shows the stake guide layer.
 * Its listener extends the inherited one: it stores pile points and forwards the scope value to
 * the guide layer and to the voice and panorama prompts. The right toolbar shows the spacing, plus
 * and minus offset buttons and a left/right checkbox. Offset changes go to the road stake
 * controller with a side sign, and the checkbox is kept in line with the sign of the manager's X
 * offset.
 */
package cn.altarex.igsm.fragment.road;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.survey.decoder.CrossSectionStakeDecoder;
import cn.altarex.igsm.survey.decoder.Decoder;
import cn.altarex.igsm.survey.listener.CrossSectionSurveyListener;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSONObject;

@FunctionSupport(Language.ZH)
public class CrossSectionStakeFragment extends CrossSectionSurveyFragment {

    private MyTextView tvOffsetDistance;
    private CheckBox chbSideFlag;
    private CrossSectionSurveyListener sectionStakeListener;
    private CrossSectionStakeDecoder stakeDecoder;

    public CrossSectionStakeFragment() {
        // Overrides onScope, which throws in the inherited listener, so scope updates from the
        // stake decoder are handled here; the other callbacks keep their inherited behaviour.
        sectionStakeListener = new MyCrossSectionSurveyListener() {
            @Override
            public void onPilePoint(Point pilePoint) {
                surveyParameterCollector.setPilePoint(pilePoint);
            }

            @Override
            public void onScope(int scope) {
                // Scope is given to the guide layer first, then drives the voice and panorama
                // prompts.
                mStakeGuideLayer.setScope(scope);
                onNeedPlayVoice(scope);
                onNeedPanorama(scope);
            }

        };
        // Built in the constructor with the listener above; getStakeDecoder returns this instance.
        stakeDecoder = new CrossSectionStakeDecoder(sectionStakeListener);
    }

    @Override
    public int getTitle() {
        return R.string.cross_section_stake;
    }

    public static BaseFragment newInstance() {
        return new CrossSectionStakeFragment();
    }

    @Override
    protected Decoder getStakeDecoder() {
        return stakeDecoder;
    }

    @Override
    protected int getStakeType() {
        return 3;
    }

    @Override
    protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.section_stake_right_toolbar, container, true);
        // Views are looked up straight after inflation, because initRightToolbar finds them by id.
        initRightToolbar();
    }

    @Override
    protected void initRightToolbar() {
        tvOffsetDistance = (MyTextView) findViewById(R.id.tv_offset_distance);
        ImageView ivXOffsetPlus = (ImageView) findViewById(R.id.iv_xoffset_plus);
        ImageView ivXOffsetMinus = (ImageView) findViewById(R.id.iv_xoffset_minus);
        chbSideFlag = (CheckBox) findViewById(R.id.chb_side_flag);
        tvOffsetDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the spacing value opens the stake setting page.
                toRoadStakeSettingActivity();
            }
        });
        // Checked side flag means the left side (-1), unchecked the right side (1)
        ivXOffsetPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlusOffset(chbSideFlag.isChecked() ? -1 : 1);
            }
        });
        ivXOffsetMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMinusOffset(chbSideFlag.isChecked() ? -1 : 1);
            }
        });
        chbSideFlag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeSide(isChecked);

            }
        });
        // Starts on the left side; changeSide switches the controller's side unless the current X
        // offset is already negative.
        changeSide(true);
    }

    private void onPlusOffset(int sideFlag) {
        // The offset changes only when this validation returns true.
        if (onValidateExistRoadToCreatePage()) {
            getRoadStakeController().plusOffset(sideFlag);
        }
    }

    private void onMinusOffset(int sideFlag) {
        if (onValidateExistRoadToCreatePage()) {
            getRoadStakeController().minusOffset(sideFlag);
        }
    }

    private void changeSide(boolean checked) {
        // This check covers calls that arrive before initRightToolbar has found the checkbox, such
        // as from onHorizontalStakeSettingChanged.
        if (chbSideFlag != null) {
            // If the state changes, setChecked fires the listener and so runs a nested changeSide
            // with the same value; the outer call then checks the sign again and switches only if
            // it still disagrees.
            chbSideFlag.setChecked(checked);
            chbSideFlag.setText(checked ? R.string.left_side : R.string.right_side);
            // the offset is mirrored only when it lies on the other side than the one shown
            if (checked != RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance() < 0) {
                // E.g. left side shown (checked) with an offset of 2.5: true differs from false,
                // so the side is switched; with -2.5 nothing happens.
                getRoadStakeController().switchSide();
            }
        }
    }

    private void displayOffsetDistance(double distance) {
        tvOffsetDistance.setRawValue(NumberFormatUtil.format(distance, 0, 1));
    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();
        // Shows the spacing from the cached road stake setting and refreshes it on every resume,
        // so a value saved on the setting page shows on return.
        displayOffsetDistance(TemporaryCache.getInstance().getRoadStakeSetting().getSpacing());
    }

    @Override
    protected String getRoadStakeSettingFragmentClassName() {
        return CrossSectionStakeSettingFragment.class.getName();
    }
    @Override
    protected boolean getStakeGuideLayerVisible() {
        return true;
    }

    @Override
    protected JSONObject getStakeSurveyParameters() {
        // The design X offset is read from the manager each time, so it includes plus, minus and
        // side changes made since the last call.
        surveyParameterCollector.setDesignXOffset(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance());
        return surveyParameterCollector.getParameter();
    }

    @Override
    protected int getStakeSurveyType() {
        return 23;
    }

    @Override
    protected void onHorizontalStakeSettingChanged() {
        // The checkbox follows the new offset sign before the superclass handles the change.
        changeSide(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance() < 0);
        super.onHorizontalStakeSettingChanged();
    }

}
