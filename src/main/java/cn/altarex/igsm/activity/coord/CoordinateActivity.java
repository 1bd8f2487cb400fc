/*
 * Lists the user-defined coordinate systems fetched from the server with radio-style single
 * selection, pre-checking any entry whose name matches the current coordinate system. The FROM
 * extra selects the mode. FROM_MANAGE takes the current system from the open task in
 * TemporaryCache and, on confirm, asks before replacing the task's coordinate system. FROM_TASK
 * takes it from EXTRA_COORDINATE and, on confirm, returns the chosen system as JSON to the caller.
 * Tapping or long-pressing a row opens editing or deletion, the two buttons open the predefined
 * and new-system screens, and every OK result from those screens reloads the list.
 */
package cn.altarex.igsm.activity.coord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.task.EditTaskActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.CheckableWrapper;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.Looper;
import cn.altarex.igsm.util.QuickAdapterUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 当前坐标基准
 */
public class CoordinateActivity extends FrameActivity implements View.OnClickListener {

	/**
	 * Action ids for the long-press menu built in initCoordinateOperationMenu.
	 */
	private static final int ACTION_ID_MODIFY = 1;
	private static final int ACTION_ID_DELETE = 2;

	/**
	 * Request codes for the three child screens; onActivityResult reloads the list after an OK
	 * result from any of them.
	 */
	private static final int REQUEST_PREDEFINED_CODE = 1;
	private static final int REQUEST_EDIT_USER_DEFINED_CODE = 2;
	private static final int REQUEST_ADD_USER_DEFINED_CODE = 3;

	/**
	 * 调用的来源
	 */
	public static final int FROM_MANAGE = 1;
    /**
     * 新建任务
     */
    public static final int FROM_TASK = 2;
	
	/**
	 * Extra key that carries a coordinate system as JSON, used for the incoming system in
	 * FROM_TASK mode, for the result sent back, and for the system handed to the edit screen.
	 */
	public static final String EXTRA_COORDINATE = "cn.altarex.COORDINATE";
	
	/**
	 * Stays FROM_MANAGE when the intent has no extras or no FROM value.
	 */
	private int mFrom = FROM_MANAGE;

	private Button mBtnPredefined;
	private Button mBtnUserDefined;
	private ListView mLvUserCoord;
	/**
	 * Used only to decide which fetched entries start out checked; it is null when no source
	 * provides a system.
	 */
	private Sdo_CS mTaskCS;

    private QuickAdapter<CheckableWrapper<Sdo_CS>> adapter;

    /**
     * Accepts only checked wrappers; getChooseCoordinate passes it to Looper.loopSigle to find the
     * selected system.
     */
    Looper.LoopFilter<CheckableWrapper<Sdo_CS>> checkFileLooper = new Looper.LoopFilter<CheckableWrapper<Sdo_CS>>() {

        @Override
        public boolean mutiResult() {
            return false;
        }

        @Override
        public boolean accept(CheckableWrapper<Sdo_CS> item) {
            return item.checked;
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_coordinate);
	}

	@Override
	protected void initData() {
		super.initData();
		
		Bundle data = getIntent().getExtras();
		// mFrom can become FROM_TASK only through these extras, so the FROM_TASK branch below
		// always has a non-null data bundle.
		if (data != null)
			mFrom = data.getInt("cn.altarex.extra.FROM", FROM_MANAGE);

        // Stays null in FROM_MANAGE mode when no task is open.
        String jsonCS = null;
        // 获得当前坐标基准
        switch (mFrom) {
            // 坐标基准管理
            case FROM_MANAGE:
                // 已经开始任务时,获取当前任务拥有的坐标系参数
                if (TemporaryCache.getInstance().getCurrentTask() != null)
                    jsonCS = TemporaryCache.getInstance().getCurrentTask().getCS();
                break;
            case FROM_TASK:
                jsonCS = data.getString(EXTRA_COORDINATE, null);
                break;
        }
        mTaskCS = JSONUtil.parseObject(jsonCS, Sdo_CS.class);
	}
	
	@Override
	protected void initView() {
		mLvUserCoord = (ListView) findViewById(R.id.lv_user_coord);
		mBtnPredefined = (Button) findViewById(R.id.btn_predefined);
		mBtnUserDefined = (Button) findViewById(R.id.btn_user_defined);
		
		mBtnPredefined.setOnClickListener(CoordinateActivity.this);
		mBtnUserDefined.setOnClickListener(CoordinateActivity.this);
		
		adapter = new QuickAdapter<CheckableWrapper<Sdo_CS>>(this, R.layout.lv_item_coordinate) {

            @Override
            protected void convert(BaseAdapterHelper helper, final CheckableWrapper<Sdo_CS> item) {
                MyTextView text = helper.getView(R.id.text);
                RadioButton radio = helper.getView(R.id.radio);

                text.setRawValue(item.original.getName());
                // Detaches the listener before setChecked so a recycled row's previous listener
                // does not fire and alter another item's checked flag.
                radio.setOnCheckedChangeListener(null);
                radio.setChecked(item.checked);

                radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        item.checked = b;
                        // Checking one item clears all others, giving single selection; unchecking
                        // only clears this item.
                        if (b)
                            QuickAdapterUtil.changeOtherCheckedBySingle(adapter, item, false);
                        // Redraws so the radios of other rows show their cleared state.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mLvUserCoord.setAdapter(adapter);
		
		mLvUserCoord.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLvUserCoord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                // Tapping a row opens its detail screen instead of selecting it; selection changes
                // only through the radio button.
                CheckableWrapper<Sdo_CS> cs = (CheckableWrapper<Sdo_CS>) adapterView.getAdapter().getItem(pos);
                toCoordinateDetail(cs.original);
            }
        });
		mLvUserCoord.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                CheckableWrapper<Sdo_CS> cs = (CheckableWrapper<Sdo_CS>) adapterView.getAdapter().getItem(pos);
				initCoordinateOperationMenu(cs.original).show(view);
				
				// Returning true consumes the long press so the normal item click does not also
				// fire.
				return true;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm_btn:
                // Confirm always reports the menu item as handled, whether or not a system was
                // chosen.
                return dispatchConfirmEvent();
        }
        return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 获取选中的坐标
	 * @return
	 */
	public CheckableWrapper<Sdo_CS> getChooseCoordinate() {
        // Returns the wrapper whose radio is checked, or null when none is checked.
        return Looper.loopSigle(QuickAdapterUtil.getData(adapter),
                checkFileLooper);
	}

    /**
     * 分发确认操作
     * @return
     */
    private boolean dispatchConfirmEvent() {
        try {
            CheckableWrapper<Sdo_CS> wrappedCS = getChooseCoordinate();
            // An empty selection jumps to the catch block, which asks the user to choose a
            // coordinate system.
            if (wrappedCS == null) throw new Exception();

            switch (mFrom) {
                case FROM_MANAGE:
                    confirmUpdateCurrentTaskCoordinate(wrappedCS.original);
                    break;
                // 跳转回编辑任务
                case FROM_TASK:
                    Intent intent = new Intent(CoordinateActivity.this, EditTaskActivity.class);
                    // 序列化坐标系
                    intent.putExtra(CoordinateActivity.EXTRA_COORDINATE, JSON.toJSONString(wrappedCS.original));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        } catch (Exception e) {
            showMessage(R.string.input_choose_coordinate);
			e.printStackTrace();
		}
        return true;
    }

    /**
     * 确认更新当前任务的坐标系
     * @param cs 坐标系
     */
    private void confirmUpdateCurrentTaskCoordinate(final Sdo_CS cs) {
        final View_taskManageTO currentTask = TemporaryCache.getInstance().getCurrentTask();
        // 若当前无开启的任务,直接跳过
        if (currentTask == null) {
            // With no open task there is nothing to replace, so the screen closes without a
            // dialog.
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.prompt_message)
                .setMessage(R.string.confirm_replace_coordinate)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling also closes the screen; the positive button hands the system
                        // to updateCurrentTaskCoordinate and dismisses only the dialog.
                        finish();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateCurrentTaskCoordinate(cs);
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
	
	/**
	 * 初始化坐标操作菜单
	 * @param cs
	 * @return
	 */
	private QuickAction initCoordinateOperationMenu(final Sdo_CS cs) {

        QuickAction qa = new QuickAction(this);

        qa.addActionItem(new ActionItem(ACTION_ID_MODIFY, getString(R.string.modify), getResources().getDrawable(R.drawable.ic_modify)));
        qa.addActionItem(new ActionItem(ACTION_ID_DELETE, getString(R.string.delete), getResources().getDrawable(R.drawable.ic_delete)));
        qa.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                    case ACTION_ID_MODIFY:
                        toCoordinateDetail(cs);
                        break;
                    case ACTION_ID_DELETE:
                        confirmDeleteCoordinate(cs);
                        break;
                }
            }
        });

        return qa;
	}
	
	/**
	 * 进入坐标系详细界面
	 * @param cs
	 */
	private void toCoordinateDetail(Sdo_CS cs) {
		Intent intent = new Intent(CoordinateActivity.this, EditCoordinateActivity.class);
		intent.putExtra(EXTRA_COORDINATE, JSONUtil.toJSONString(cs));

        // Uses the edit request code, so a saved edit triggers a reload of the list.
        startActivityForResult(intent, REQUEST_EDIT_USER_DEFINED_CODE);
	}
	
	/**
	 * 确认删除坐标
	 * @param cs
	 */
	private void confirmDeleteCoordinate(final Sdo_CS cs) {
		String msg = getString(R.string.confirm_delete);
		// The delete prompt is built by formatting the system's name into the confirm_delete
		// template with Locale.ROOT.
		ViewUtil.showDialog(this, getString(R.string.delete), String.format(Locale.ROOT, msg, cs.getName()),
				getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCoordinate(cs);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, true);
	}
	
	/**
	 * 删除坐标
	 * @param cs
	 */
	public void deleteCoordinate(Sdo_CS cs) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The server identifies the system to delete by its CSID.
		params.put("CSID", cs.getCSID());
		
		HttpUtil.request(new CoordinateManagerAction("deleteCoordinate", params), new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
                // On success the list is refetched through queryData, so the deleted entry
                // disappears from the list.
                if (saveDataSuccess(data)) {
                    queryData();
                    showMessage(R.string.delete_succeed);
                } else {
                    showMessage(R.string.delete_failed);
                }
			}
		});
	}
	
	@Override
	protected void queryData() {
		super.queryData();
		// Every query through the base class also refreshes the user-defined list.
		queryUserDefinedCoordinate();
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so one of the two cases always sets the
		// target screen.
		Class<?> toActivity = null;
		Intent intent = new Intent();
		int requestCode = 0;
		switch (v.getId()) {
		case R.id.btn_predefined:
			toActivity = PredefinedCoordinateActivity.class;
            requestCode = REQUEST_PREDEFINED_CODE;
			break;
		case R.id.btn_user_defined:
			toActivity = EditCoordinateActivity.class;
            requestCode = REQUEST_ADD_USER_DEFINED_CODE;
			break;
		}
		intent.setClass(this, toActivity);

        startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 查询用户自定义坐标
	 */
	private void queryUserDefinedCoordinate() {
		HttpUtil.request(new CoordinateManagerAction("queryUserDefinedCoordinate"), 
				new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
                        try {
                            List<Sdo_CS> cList = JSONUtil.parseArray(data, Sdo_CS.class);
                            List<CheckableWrapper<Sdo_CS>> newList = Looper.fill(cList,
                                    new Looper.Converter<CheckableWrapper<Sdo_CS>, Sdo_CS>() {

                                        @Override
                                        public CheckableWrapper<Sdo_CS> convert(Sdo_CS orig) {
                                            // Matching is by name, so every fetched entry that
                                            // shares the current system's name starts out checked.
                                            boolean checked = mTaskCS != null
                                                    && orig.getName().equals(mTaskCS.getName());
                                            return new CheckableWrapper<Sdo_CS>(orig, checked);
                                        }
                                    });
                            // 显示之前先移除,再显示
                            if (newList == null) {
                                adapter.clear();
                            } else {
                                adapter.replaceAll(newList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(R.string.get_coordinate_data_failed);
                        }
					}
				});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK leave the list unchanged; every OK result triggers a new fetch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PREDEFINED_CODE:
                    queryUserDefinedCoordinate();
                    break;
                case REQUEST_EDIT_USER_DEFINED_CODE:
                case REQUEST_ADD_USER_DEFINED_CODE:
                    queryUserDefinedCoordinate();
                    break;
            }
        }
    }
}
