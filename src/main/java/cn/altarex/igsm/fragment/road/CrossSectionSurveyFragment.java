/*
 * Cross-section survey screen built on RoadStakeFragment. It adds a CrossSectionLineLayer to the
 * map and creates a CrossSectionSurveyDecoder whose callbacks update the layers, the top info, the
 * guide text and the survey parameters. It uses stake type 2, survey type 22 and the survey
 * settings page, and hides the stake guide layer. CrossSectionStakeFragment extends the inner
 * listener class.
 */
package cn.altarex.igsm.fragment.road;

import android.content.Context;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.map.layer.CrossSectionLineLayer;
import cn.altarex.igsm.survey.decoder.CrossSectionSurveyDecoder;
import cn.altarex.igsm.survey.decoder.Decoder;
import cn.altarex.igsm.survey.listener.CrossSectionSurveyListener;

import com.AltaRex.framework.entity.Point;
import com.esri.android.map.MapView;

@FunctionSupport(Language.ZH)
public class CrossSectionSurveyFragment extends RoadStakeFragment {

    private CrossSectionLineLayer sectionLineLayer;
    private CrossSectionSurveyListener sectionSurveyListener;
    private CrossSectionSurveyDecoder surveyDecoder;

    public CrossSectionSurveyFragment() {
        sectionSurveyListener = new MyCrossSectionSurveyListener();
        // Decoder and listener are created before any view or layer exists; callbacks reach layers
        // only through the outer fragment's fields.
        surveyDecoder = new CrossSectionSurveyDecoder(sectionSurveyListener);
    }

    public static BaseFragment newInstance() {
        return new CrossSectionSurveyFragment();
    }

    @Override
    public int getTitle() {
        return R.string.cross_section_survey;
    }

    @Override
    protected void onInitMiddleLayer(Context ctx, MapView map) {
        super.onInitMiddleLayer(ctx, map);
        // Created after the superclass adds its layers; onSidePoint draws into it, so it must
        // exist before the decoder reports side points.
        sectionLineLayer = new CrossSectionLineLayer(map);
        map.addLayer(sectionLineLayer);
    }

    @Override
    protected Decoder getStakeDecoder() {
        return surveyDecoder;
    }

    @Override
    protected int getStakeType() {
        return 2;
    }

    @Override
    protected String getRoadStakeSettingFragmentClassName() {
        return CrossSectionSurveySettingFragment.class.getName();
    }

    @Override
    protected boolean getStakeGuideLayerVisible() {
        return false;
    }

    @Override
    protected int getStakeSurveyType() {
        return 22;
    }

    class MyCrossSectionSurveyListener implements CrossSectionSurveyListener {

        @Override
        public void onSidePoint(Point leftPnt, Point rightPnt) {
            // Draws the section line between the left and right side points.
            sectionLineLayer.setSection(leftPnt, rightPnt);
        }

        @Override
        public void onCurrentStakeNo(String stakeNo) {
            displayTopInfo(stakeNo);
        }

        @Override
        public void onPilePoint(Point pilePoint) {
            surveyParameterCollector.setPilePoint(pilePoint);
        }

        @Override
        public void onStakePoint(Point stakePoint) {
            // Each stake point goes to the current-to-stake layer, the guide layer and the
            // parameter collector.
            mCurToStakeLayer.setStakePoint(stakePoint);
            mStakeGuideLayer.setStakePoint(stakePoint);
            surveyParameterCollector.setStakePoint(stakePoint);
        }

        @Override
        public void onScope(int scope) {
            throw new RuntimeException("Not implement method CrossSectionSurveyFragment.onScope(int)");

        }

        @Override
        public void onGuideInfo(String info) {
            setGuideInfo(info);
        }
    }
}
