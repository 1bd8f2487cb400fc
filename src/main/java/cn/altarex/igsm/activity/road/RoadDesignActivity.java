/*
 * Base for road design screens that tracks unsaved changes and offers import and export.
 * Subclasses supply clearData, toImportActivity and toExportActivity. A successful result from an
 * add, insert or edit screen marks the data changed, and a successful export marks it saved. When
 * changes are unsaved, back shows a dialog: save starts an export and sets forceExport so the
 * screen closes once that export succeeds, while cancel closes at once and discards the changes.
 */
package cn.altarex.igsm.activity.road;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.activity.io.ImportActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.widget.ViewUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * @ClassName: RoadDesignActivity
 * @Description: 道路设计基类
 */
public abstract class RoadDesignActivity extends FrameActivity implements RoadDesignRequestCodes {

	/**
	 * Called from onCreate right after super.onCreate, so each subclass starts from reset data.
	 */
	protected abstract void clearData();

	protected abstract void toImportActivity();

	protected abstract void toExportActivity();

	/**
	 * Codes 1, 3 and 4 mark the data changed in onActivityResult, and code 5 marks it saved.
	 */
	public static final int REQUEST_ADD_DATA = 1;// 新建操作
	public static final int REQUEST_INSERT_BEFORE_CODE = 3;// 插入操作

	public static final int REQUEST_EDIT_CODE = 4;// 编辑操作

	public static final int REQUEST_EXPORT_CODE = 5;// 导出操作

	private Button mBtnOpen;// “导入”按钮

	private Button mBtnSave;// “导出”按钮

	/**
	 * Holds this screen's dirty flag, which starts out clean.
	 */
	private RoadDesignDataSaveStatusCacheManager cacheManager = new RoadDesignDataSaveStatusCacheManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearData();
	}

	@Override
	protected void initView() {
		super.initView();

		mBtnOpen = (Button) findViewById(R.id.btn_open);
		mBtnSave = (Button) findViewById(R.id.btn_save);

		mBtnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toImportActivity();
			}
		});

		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toExportActivity();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts, so a cancelled child screen leaves the flag as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_INSERT_BEFORE_CODE:
			case REQUEST_ADD_DATA:
			case REQUEST_EDIT_CODE:
				cacheManager.dataChanged();
				break;
			case REQUEST_EXPORT_CODE:
				cacheManager.dataSaved();
                // True only after the user chose save in the back dialog, so that export closes
                // the screen. An ordinary export keeps the screen open.
                if (forceExport) {
                    finish();
                }
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Started without a request code, so importing never reaches onActivityResult and never
	 * changes the flag.
	 */
	protected void toImportActivity(JSONObject paramObj) {
		Bundle data = new Bundle();
		// Import and export both receive the JSON parameters under ExportActivity's extra key.
		data.putString(ExportActivity.EXTRA_JSON_PARAM, paramObj.toJSONString());
		startActivity(ImportActivity.class, data);
	}

	protected void toExportActivity(JSONObject paramObj) {
		Bundle data = new Bundle();
		data.putString(ExportActivity.EXTRA_JSON_PARAM, paramObj.toJSONString());
		startActivityForResult(ExportActivity.class, data, REQUEST_EXPORT_CODE);
	}

    /**
     * Set only by the save button of the back dialog.
     */
    private boolean forceExport = false;

    @Override
    public void onBackPressed() {
        if (cacheManager.isNeedSave()) {
            ViewUtil.showDialog(this, getString(R.string.alarm),
                    getString(R.string.is_need_save_data), getString(R.string.save), getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The export's result arrives later through onActivityResult, which
                            // reads forceExport there.
                            RoadDesignActivity.this.toExportActivity();
                            forceExport = true;
                            dialog.dismiss();

                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closes without exporting, so unsaved changes are lost.
                            finish();
                        }
                    }, false);
        } else {
            super.onBackPressed();
        }
    }
}
