/*
 * Shows the signed-in user's greeting, a two-row list with the user's integral and last sync time,
 * and a logout button. Each row fetches its value through a request every time the adapter draws
 * it. Tapping the sync row asks once for consent, kept in shared preferences, then runs an
 * analysis with save=false. If that finds records, they are committed for the current user; on
 * success the analysis runs again with save=true and the list is redrawn, which fetches both
 * values anew.
 */
package cn.altarex.igsm.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.user.ResultData;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.util.DateUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SharedPreferencesUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.DataAnalyzedAction;
import cn.altarex.igsm.web.user.UserAction;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.ilip.gisbook.analysis.AnalyziedResult;
import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserCenterActivity extends FrameActivity {

	/**
	 * Passed as the distanceLimit parameter of both analysis requests.
	 */
	final static double DISTANCE_LIMIT = 0.5;

	private ListView listView;
	private Button mBtnLogout;
	private MyTextView mTxtUsername;

	private UserManager userMgr;
	private User mCurrentUser;

	private QuickAdapter<Func> adapter;
	/**
	 * Handed to the adapter by reference, so the list shows whatever rows it holds.
	 */
	private List<Func> mFuncList = new ArrayList<Func>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_user_center);
	}

	@Override
	protected void initData() {
		super.initData();
		initFunctions();

		// Get current user.
		userMgr = new UserManager();
		try {
			// An exception here is only printed and leaves mCurrentUser null.
			mCurrentUser = userMgr.getCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The integral row starts with an empty value; the sync row starts with a click-to-sync hint
	 * and carries the submit path as its url.
	 */
	private void initFunctions() {
		mFuncList.add(new Func(FunctionIDS.MY_INTEGRAL, R.string.user_grade, "", ""));
		mFuncList.add(new Func(FunctionIDS.LAST_COMMIT_DATE, R.string.last_commit_time, getString(R.string.click_sync_data),
				"admin/integral/workActievement/submit"));
	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.lv_funs);
		mTxtUsername = (MyTextView) findViewById(R.id.txt_username);
		mBtnLogout = (Button) findViewById(R.id.btn_logout);

		adapter = new QuickAdapter<Func>(this, R.layout.lv_item_user_function, mFuncList) {
			@Override
			protected void convert(BaseAdapterHelper helper, Func fun) {
				final MyTextView txtName = (MyTextView) helper.getView(R.id.txt_name);
				final MyTextView txtValue = (MyTextView) helper.getView(R.id.txt_value);
				switch (fun.id) {
				case FunctionIDS.ACCOUNT_MANAGER:
					
					break;
				case FunctionIDS.LAST_COMMIT_DATE:
					HttpUtil.request(new DataAnalyzedAction("getLastSynchronizationTime"), new ExecuteResultCallBack() {
						@Override
						public void onResult(String data) {
							// An empty response leaves the click-to-sync hint in place; a date
							// that fails to parse or format is only printed.
							if (!TextUtil.isEmpty(data)) {
								try {
									String date = DateUtil.format(DateUtil.parse(data), 4);
									txtValue.setRawValue(date);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					break;
				case FunctionIDS.MY_INTEGRAL:
					new UserAction().getUserIntegral(mCurrentUser, new ExecuteResultCallBack() {
						@Override
						public void onResult(String data) {
							try {
								if (!TextUtil.isEmpty(data)) {
									// Reads totalIntegral from the data object; empty data, a
									// parse failure or a missing data object all show
									// get_integral_failed.
									ResultData<JSONObject> res = JSONUtil.parseObject(data, ResultData.class);
									txtValue.setRawValue(res.getData().getIntValue("totalIntegral"));
								} else {
									throw new Exception();
								}
							} catch (Exception e) {
								showMessage(R.string.get_integral_failed);
							}
						}
					});
					break;
				case FunctionIDS.MY_INVITE:

					break;
				}

				txtName.setRawValue(fun.name);
				txtValue.setRawValue(fun.value);
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnFunctionClickListener());
		mBtnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserManager().logout();
				finish();
			}
		});
		displayUsername();
	}

	private void displayUsername() {
		displayUser(mCurrentUser);
	}

	private void displayUser(User user) {
		// hello_text must hold a format slot for the username; Locale.ROOT keeps formatting
		// independent of the device locale.
		mTxtUsername.setRawValue(String.format(Locale.ROOT, getString(R.string.hello_text), user.getUsername()));
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	/**
	 * Implements FunctionIDS only to use its constants unqualified; only the sync row reacts to a
	 * tap.
	 */
	class OnFunctionClickListener implements AdapterView.OnItemClickListener, FunctionIDS {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Func fun = (Func) parent.getAdapter().getItem(position);
			switch (fun.id) {
			case LAST_COMMIT_DATE:
				confirmSyncData();
				break;
			case ACCOUNT_MANAGER:
				break;
			case MY_INTEGRAL:
				break;
			case MY_INVITE:
				break;
			}
		}

	}

	/**
	 * Once the checkbox is ticked and confirmed, the flag is stored and later taps go straight to
	 * the analysis. setCancelable(false) blocks Back and outside touches, but the dialog's buttons
	 * still close it on click, so confirming without ticking shows a message, closes the dialog
	 * and leaves the flag unset.
	 */
	private void confirmSyncData() {
		SharedPreferencesUtil sprfUtil = new SharedPreferencesUtil(UserCenterActivity.this);
		boolean confirmed = sprfUtil.getBoolean("cn.altarex.pref.CONFIRMED_SYNC_DATA", false);
		if (confirmed) {
			getCommitData(DISTANCE_LIMIT);
		} else {
			View dialogContentView = LayoutInflater.from(UserCenterActivity.this).inflate(
					R.layout.confirm_sync_data_protocol, null);
			final CheckBox chbConfirm = (CheckBox) dialogContentView.findViewById(R.id.chb_confirm);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setView(dialogContentView);
			builder.setTitle(R.string.integral_data_sync_protocol_title);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!chbConfirm.isChecked()) {
						showMessage(R.string.confirm_sync_data);
					} else {
						sprfUtil.putBoolean("cn.altarex.pref.CONFIRMED_SYNC_DATA", true);
						getCommitData(DISTANCE_LIMIT);
						dialog.dismiss();
					}
				}
			});
			builder.show();
		}
	}

	/**
	 * First pass with save=false, with a progress dialog up until the callback. An empty response
	 * reports failure, a null result or a total count of 0 reports nothing to sync, and anything
	 * else goes to commitData.
	 */
	public void getCommitData(double distanceLimit) {
		showProgressDialog(getString(R.string.data_analyze));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("save", false);
		params.put("distanceLimit", distanceLimit);
		HttpUtil.request(new DataAnalyzedAction("integralDataSynchronization", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				if (TextUtil.isEmpty(data)) {
					showMessage(R.string.data_analyze_failed);
				} else {
					AnalyziedResult res = JSONUtil.parseObject(data, AnalyziedResult.class);
					if (res == null || res.getTotalCount() == 0) {
						showMessage(R.string.not_have_data_need_sync);
					} else {
						commitData(res);
					}
				}
			}
		});
	}

	/**
	 * Same request as getCommitData but with save=true; the caller's callback is passed on
	 * unchanged.
	 */
	public void saveAnalyzedData(double distanceLimit, ExecuteResultCallBack callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("save", true);
		params.put("distanceLimit", distanceLimit);
		HttpUtil.request(new DataAnalyzedAction("integralDataSynchronization", params), callback);
	}

	/**
	 * Inside the callback, a local res shadows this parameter. On a valid result it shows the
	 * integral gained, starts the save=true pass and shows the success message without waiting for
	 * it. The list is redrawn when the save callback runs, whatever it returns.
	 */
	public void commitData(AnalyziedResult res) {
		showProgressDialog(getString(R.string.sync_data));
		new UserAction().commitData(mCurrentUser, res, new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				try {
					if (!TextUtil.isEmpty(data)) {
						ResultData<JSONObject> res = JSONUtil.parseObject(data, ResultData.class);
						if (res.isValid()) {
							final JSONObject d = res.getData();
							showMessage(String.format(Locale.ROOT, getString(R.string.plus_integral),
									d.getIntValue("integral")));
							saveAnalyzedData(DISTANCE_LIMIT, new ExecuteResultCallBack() {
								@Override
								public void onResult(String data) {
									adapter.notifyDataSetChanged();
								}
							});
							showMessage(R.string.sync_data_succeed);
						} else {
							// Server result codes
							switch (res.getCode()) {
							case 1:
							case 2:
								showMessage(R.string.data_invalid);
								break;
							case 4:
								showMessage(R.string.not_have_data_need_sync);
								break;
							case 3:
								showMessage(R.string.unlogin);
								break;
							case -1:
								throw new Exception();
							}
						}
					} else {
						throw new Exception();
					}
				} catch (Exception e) {
					showMessage(R.string.sync_data_failed);
				}
			}
		});
	}

	/**
	 * One list row: id picks its behavior, name is the label and value the initial text. The
	 * resource-id constructors call the activity's getString, so a Func can only be built through
	 * an activity instance.
	 */
	class Func {
		int id;
		String name;
		String value;

		String url;

		public Func(int id, String name, String value) {
			this.id = id;
			this.name = name;
			this.value = value;
		}

		public Func(int id, int nameResId, String value) {
			this(id, getString(nameResId), value);
		}

		public Func(int id, int nameResId, String value, String url) {
			this(id, getString(nameResId), value);
			this.url = url;
		}
	}

	/**
	 * Row ids used as switch keys in the adapter and the click listener; they only need to be
	 * distinct.
	 */
	public interface FunctionIDS {
		int ACCOUNT_MANAGER = 4, MY_INTEGRAL = 3, MY_INVITE = 2, LAST_COMMIT_DATE = 1;
	}
}
