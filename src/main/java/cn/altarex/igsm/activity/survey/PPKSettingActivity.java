package cn.altarex.igsm.activity.survey;

/**
 * PPK 测量设置
 * <p>
 * The survey settings as a PPK survey uses them: opened with "from" = FROM_CONTINUE_POINT_SURVEY,
 * so the count time (taken from the PPK survey's own timer) is hidden; the record frequency set
 * here is the rate the receiver logs at.
 */
public class PPKSettingActivity extends SurveySettingActivity {
}
