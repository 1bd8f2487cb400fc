/*
 * Lists PPK data files (paths ending in .cnb by default) in the directory named by
 * TemporaryCache.PPK_DATA_PATH, and lets the user create them, browse into directories and open
 * them. getFileDir is the single refresh path: it rescans currentPath into fileList, the same list
 * the adapter shows, and runs at start-up, on refresh, after a create and when an entry is tapped.
 * To open a file, a long press records choosePath and shows a context menu; its open item asks for
 * confirmation and hands the file to PPKSurveyDataController. When the controller accepts, the new
 * name is recorded in PPKManager and ACTION_PPK_FILE_CHANGED is broadcast. The title shows the
 * open file's name, or a prompt to create or open one.
 */
package cn.altarex.igsm.activity.survey;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.PPKManager;
import cn.altarex.igsm.mgr.PPKSurveyDataController;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PPKFileManageActivity extends FrameActivity {
	
	public static final String LIST_TYPE = "type";
	public static final String PATTERN_KEY = "pattern";
	public static final String DEFAULT_PATH_KEY = "DEFAULT_PATH";
	public static final String CHOOSE_PATH_KEY = "CHOOSE_PATH";
	/**
	 * Listing modes for MyFileFilter: 1 accepts every entry, 2 only directories, 3 directories
	 * plus files whose path ends with one of the comma-separated suffixes in pattern.
	 */
	public static final int LIST_ALL_FILE = 1;
	public static final int LIST_DIRECTORY = 2;
	public static final int LIST_PATTERN = 3;
	/**
	 * Action of the broadcast sent by changePPKFile; the intent carries no extras.
	 */
	public static final String ACTION_PPK_FILE_CHANGED = "cn.altarex.intent.action.ppk.FILE_CHANGED";
	
	/**
	 * Id of the context menu's only item, open; onContextItemSelected matches on it.
	 */
	private static final int CHOOSE_ITEM_ID = 1;
	
	/**
	 * File last long-pressed; set by FileOnItemLongClickListener and read when the open item is
	 * chosen.
	 */
	private File choosePath;
	private int currentType = LIST_PATTERN;
	/**
	 * Only set through setCurrentPath, so it always ends with '/' and names can be appended
	 * directly, e.g. 'ppk/' + 'a' + '.cnb'.
	 */
	private String currentPath;
	/**
	 * Comma-separated suffix list used by the LIST_PATTERN filter; createFile appends it to new
	 * file names.
	 */
	private String pattern = ".cnb";
	private PPKFileAdapter mAdapter;
	private ListView mFileLv;
	
	/**
	 * Shared with mAdapter. getFileDir clears and refills this same instance, so
	 * notifyDataSetChanged shows the new contents.
	 */
	private List<File> fileList = new ArrayList<File>();
	
	private RawDataStream.Callback startSaveDataCallback = new RawDataStream.Callback() {
		
		@Override
		public void onError(int error) {
			// Only codes -1 and -3 produce a message; any other error code is ignored.
			switch (error) {
			case -1:
				showMessage(R.string.file_exists);
				break;
			case -3:
				showMessage(R.string.static_surveying_not_start_other);
				break;
			default :
				break;
			}
		}
	};
	
	private TitleCreator titleCreator = new TitleCreator() {

		@Override
		public void onClick() {}

		@Override
		public String getMiddleTitle() {
			return getDisplayTitleName();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_ppk_file_manage);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		// getFileDir uses mAdapter and currentPath, which initView and initData set, so both must
		// have run before this first scan.
		getFileDir(currentPath);
	}
	
	protected void initData() {
		super.initData();
		setCurrentPath(TemporaryCache.PPK_DATA_PATH.getPath());
	}
	
	protected void initView() {
		super.initView();
		mFileLv = (ListView) findViewById(R.id.file_lv);
		mAdapter = new PPKFileAdapter(this, fileList);
		mFileLv.setAdapter(mAdapter);

		mFileLv.setOnItemClickListener(new FileOnItemClickListener());
		mFileLv.setOnItemLongClickListener(new FileOnItemLongClickListener());
		registerForContextMenu(mFileLv);
	}
	
	protected TitleCreator getTitleCreator() {
		return titleCreator;
	}
	
	
	private String getDisplayTitleName() {
		String currentName = PPKManager.getCurrentPPKFileName();
		// With no open file the title becomes a prompt: create when no file is listed, open when
		// files exist. Otherwise the open file's name is shown.
		if ((currentName == null || "".equals(currentName))
				&& (fileList == null || fileList.size() == 0)) {
			currentName = getString(R.string.please_create_new_ppk_file);
		} else if ((currentName == null || "".equals(currentName))
				&& (fileList != null && fileList.size() >= 0)) {
			currentName = getString(R.string.please_open_ppk_file);
		}
		return currentName;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.ppk_file_manage, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh_btn:
			getFileDir(currentPath);
			break;
		case R.id.add_btn : {
			createDialog();
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	private void createDialog() {
		LinearLayout ll = new LinearLayout(this);
		ll.setPadding(6, 6, 6, 6);
		ll.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(this);
		tv.setText(R.string.name);
		ll.addView(tv, params);
		final EditText folderNameTxt = new EditText(this);
		// Pre-filled with PPKManager's default name. The confirm button rejects only an empty
		// name, and createFile adds the suffix.
		folderNameTxt.setText(PPKManager.getDefaultPPKFileName());
		ll.addView(folderNameTxt, params);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.file_name);
		builder.setView(ll);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String folderName = folderNameTxt.getText().toString();
						if ("".equals(folderName)) {
							showMessage(R.string.input_folderName);
						} else {
							createFile(folderName);
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	private void createFolder(String folderName) {
		File file = new File(currentPath + folderName);
		//建立文件夹
		file.mkdir();
		//查询刷新
		getFileDir(currentPath);
	}

	private void createFile(String fileName) {
		final cn.altarex.igsm.file.File file =
				new cn.altarex.igsm.file.File(currentPath + fileName + pattern);
		// An existing file is replaced only after confirmation: confirm deletes it and creates a
		// new empty one, and cancel leaves it untouched.
		if (file.exists()) {
			ViewUtil.showDialog(this, getString(R.string.prompt_message),
					getString(R.string.file_exist_confirm_replace), getString(R.string.confirm), getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							file.delete();
							createAndDisplay(file);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}, true);
		} else {
			createAndDisplay(file);
		}		
	}
	
	private void createAndDisplay(File file) {
		try {
			// On IOException the error is shown and the list is not refreshed.
			file.createNewFile();
			//查询刷新
			getFileDir(currentPath);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case CHOOSE_ITEM_ID:
			checkChangeFile(choosePath);
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void checkChangeFile(File ppkFile) {
		String toFileName = ppkFile.getName();
		String currentPPKFileName = PPKManager.getCurrentPPKFileName();
		// Files are compared by name only. The same name shows a message; any other name,
		// including when no file is open, goes through the confirmation dialog.
		if (currentPPKFileName != null && toFileName.equals(currentPPKFileName)) {
			showMessage(R.string.file_was_opened);
		} else if (!toFileName.equals(currentPPKFileName)) {
			changePPKFileDialog(ppkFile);
		} else {
			changePPKFile(ppkFile);
		}
	}
	
	/**
	 * A refused switch is reported through startSaveDataCallback and changes nothing more.
	 * Otherwise the current name is set before the broadcast, so it already matches the new file
	 * when ACTION_PPK_FILE_CHANGED is sent.
	 */
	private void changePPKFile(File ppkFile) {
		if (!PPKSurveyDataController.getInstance().changePPKFile(ppkFile, startSaveDataCallback)) {
			return;
		}
		PPKManager.clearElementCount();
		PPKManager.setCurrentPPKFileName(ppkFile.getName());
		Intent intent = new Intent(ACTION_PPK_FILE_CHANGED);
		sendBroadcast(intent);
		setMiddleTitle(ppkFile.getName());
		showMessage(R.string.open_file_was_succeed);
	}
	
	private void changePPKFileDialog(final File ppkFile) {
		ViewUtil.showDialog(this, getString(R.string.prompt_message),
				getString(R.string.change_file_will_stop_current_survey), getString(R.string.confirm), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						changePPKFile(ppkFile);
			}
		}, new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
			}
		}, true);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Group 1, order 0; this is the only item, so every long-pressed entry offers just open.
		menu.add(1, CHOOSE_ITEM_ID, 0, R.string.open);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}
	
	/**
	 * 开始查询文件
	 */
	public void getFileDir(String path) {
		// Null or empty paths and regular files are ignored, so tapping a file in the list leaves
		// the listing unchanged.
		if (path == null || "".equals(path))
			return;
		File currentFile = new File(path);
		if (currentFile.isFile()) {
			return;
		}
		// new File drops a trailing '/' and setCurrentPath adds exactly one back, so rescanning
		// currentPath keeps it stable, e.g. 'ppk/' becomes 'ppk', then 'ppk/' again.
		setCurrentPath(currentFile.getPath());
		// listFiles returns null for a path that is missing or unreadable. The list is then left
		// empty, although currentPath has still moved there.
		File[] files = currentFile.listFiles(new MyFileFilter());
		
		fileList.clear();
		if (files != null) {
			for (File file : files) {
				fileList.add(file);
			}
		}
		// Sorted by File's natural ordering, which compares the path strings.
		Collections.sort(fileList);
		mAdapter.notifyDataSetChanged();
	}
	
	private class MyFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			boolean accepted = true;
			switch (currentType) {
			case LIST_ALL_FILE:
				break;
			case LIST_DIRECTORY:
				accepted = pathname.isDirectory();
				break;
			case LIST_PATTERN:
				// 按后缀名过滤
				accepted = macherSuffix(pathname);
				break;
			default:
				break;
			}
			return accepted;
		}
		
		/**
		 * 文件是否符合后缀名
		 */
		private boolean macherSuffix(File pathName) {
			boolean matched = true;
			// Directories always pass so they can still be entered. A file passes if its path ends
			// with any suffix: with '.cnb', 'a.cnb' passes and 'a.txt' does not, and the check is
			// case-sensitive.
			if (!pathName.isDirectory()) {
				String[] suffixArr = pattern.split(",");
				int len = suffixArr.length;
				for (int i = 0; i < len; i++) {
					if (pathName.getPath().endsWith(suffixArr[i])) {
						matched = true;
						break;
					} else {
						matched = false;
					}
				}
			}
			return matched;
		}
	}

	public void setCurrentPath(String currentPath) {
		this.currentPath = currentPath + "/";
	}
	public class FileOnItemLongClickListener implements
			AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// choosePath is set after the menu is requested. It is read only when an item is
			// picked, which happens after this handler returns, and returning true consumes the
			// long press.
			mFileLv.showContextMenu();
			File filePath = (File)parent.getAdapter().getItem(position);
			choosePath = filePath;
			return true;
		}

	}

	public class FileOnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The header count is subtracted to map the list position onto fileList. The resulting
			// path goes to getFileDir, which enters directories and ignores files.
			String dirName = mAdapter.getItem(
					position - mFileLv.getHeaderViewsCount()).getName();
			/* Enter the directory. */
			String path = currentPath + dirName;
			getFileDir(path);
		}

	}
	
	
	public class PPKFileAdapter extends AbsBaseAdapter<File> {

		public PPKFileAdapter(Context context, List<File> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its labels cached in the tag only when
			// convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.lv_item_ppk_file, null);
				holder.fileLbl = (MyTextView) convertView.findViewById(R.id.name_lbl);
				holder.dateLbl = (MyTextView) convertView.findViewById(R.id.createtime_txt);
				holder.lengthLbl = (MyTextView) convertView.findViewById(R.id.length_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			File file = getItem(position);
			holder.fileLbl.setRawValue(file.getName());
			// Shows lastModified as raw milliseconds since the epoch, and the length in bytes
			// followed by the unit string.
			holder.dateLbl.setRawValue("" + file.lastModified());
			holder.lengthLbl.setRawValue(file.length() + getString(R.string.unit_byte));
			return convertView;
		}
	}
	
	/**
	 * Row label cache for PPKFileAdapter, stored as each row view's tag.
	 */
	public class ViewHolder {
		MyTextView fileLbl;
		MyTextView dateLbl;
		MyTextView lengthLbl;
	}
	
}
