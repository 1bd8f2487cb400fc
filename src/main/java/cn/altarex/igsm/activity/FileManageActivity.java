/*
 * Lets the user browse the file system from a starting directory, pick one entry and return its
 * path as the activity result. initData reads the list type, suffix pattern and default path from
 * the intent extras. initView builds a ListView with a "previous directory" header row and a
 * QuickAdapter of CheckableWrapper items, then shows defaultFile. displayFiles refills the adapter
 * through MyFileFilter, which drops entries according to currentType, and updates the header and
 * the action-bar title. Checking one box clears the others, and the confirm menu item takes the
 * checked entry and finishes with RESULT_OK.
 */
package cn.altarex.igsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.CheckableWrapper;
import cn.altarex.igsm.util.Looper;
import cn.altarex.igsm.util.QuickAdapterUtil;
import cn.altarex.igsm.widget.MyTextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 文件管理界面。
 * <p/>
 * 文件管理有三个功能：
 * <ul>
 * <li>选择任意文件（文件夹）</li>
 * <li>只选择文件夹</li>
 * <li>按一定规则过滤文件（根据指定后缀名）</li>
 * </ul>
 *
 * 输入参数：
 * <ul>
 * <li>{@code type}：指定上面三个功能中的哪一项，默认是选择任意文件</li>
 * <li>{@code pattern}：当type为过滤文件时，过滤的规则，指定文件的后缀，以“,”分割</li>
 * <li>{@code DEFAULT_PATH}：默认显示那个路径的所有文件</li>
 * </ul>
 *
 *
 * 返回参数：
 * <ul>
 * <li>{@code CHOOSE_PATH}：选择的文件路径</li>
 * </ul>
 */
public class FileManageActivity extends FrameActivity implements AdapterView.OnItemClickListener {

    /** 列出全部文件 */
    public static final int LIST_ALL_FILE = 1;
    /** 列出目录 */
    public static final int LIST_DIRECTORY = 2;
    /** 列出指定后缀名的文件 */
    public static final int LIST_PATTERN = 3;

    /** 文件列表的数据 */
    private QuickAdapter<CheckableWrapper<File>> mAdapter;

    /** 返回上一级目录之类 */
    private View previousView;

    /** 显示文件列表的控件 */
    private ListView mFileLv;

    /** 文件选择的默认路径 */
    private File defaultFile;

    /** 当前界面的类型，例如只选择目录等等 */
    private int currentType = LIST_ALL_FILE;

    /** 文件过滤的后缀 */
    private String pattern;

    /** 初始化参数：类型 */
    public static final String LIST_TYPE = "type";

    /** 初始化参数：过滤的规则，后缀名 */
    public static final String PATTERN_KEY = "pattern";

    /** 初始化参数：默认路径 */
    public static final String DEFAULT_PATH_KEY = "DEFAULT_PATH";

    /** 返回参数：返回选择的文件 */
    public static final String CHOOSE_PATH_KEY = "CHOOSE_PATH";

    /** 用来循环得到选择的文件 */
    Looper.LoopFilter<CheckableWrapper<File>> checkFileLooper = new Looper.LoopFilter<CheckableWrapper<File>>() {
        @Override
        public boolean mutiResult() {
            return false;
        }

        // Used by getChooseFile through Looper.loopSigle: an item is accepted only when its
        // checked flag is set.
        @Override
        public boolean accept(CheckableWrapper<File> item) {
            return item.checked;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_file_manage);
    }

    @Override
    protected void initialize(int layoutId) {
        super.initialize(layoutId);
    }

    /**
     * 初始化界面，初始化过程中，决定了显示哪一种文件列表
     */
    @Override
    protected void initView() {
        mFileLv = (ListView) findViewById(R.id.file_lv);
        // The header row reuses the file item layout with its checkbox hidden. Its tag holds the
        // parent directory cached by cachePreviousFile, and a click opens that directory.
        previousView = getLayoutInflater().inflate(R.layout.lv_item_file, null);

        ((MyTextView)previousView.findViewById(R.id.file_lbl)).setText(R.string.previous_dir);
        ((MyTextView)previousView.findViewById(R.id.date_lbl)).setText(R.string.previous_dir_text);
        previousView.findViewById(R.id.chb_check).setVisibility(View.GONE);

        previousView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until displayPreviousView caches a parent, so a click before
                // that does nothing.
                File previousFile = (File) previousView.getTag();
                if (previousFile != null) {
                    displayFiles(previousFile);
                }
            }
        });
        mFileLv.addHeaderView(previousView, null, true);

        mAdapter = new QuickAdapter<CheckableWrapper<File>>(this, R.layout.lv_item_file) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CheckableWrapper<File> item) {
                ImageView fileIcon = helper.getView(R.id.file_icon_iv);
                MyTextView fileLbl = helper.getView(R.id.file_lbl);
                MyTextView dateLbl = helper.getView(R.id.date_lbl);
                CheckBox chbCheck = helper.getView(R.id.chb_check);
                // A new listener is set on every bind, so a recycled row reports changes against
                // the item it shows now. It is set before setChecked below, so that call also
                // fires it whenever the reused checkbox changes state.
                chbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        item.checked = b;
                        if (b) {
                            // 如果当前是选择，则把所有之前的其他选择都变为不选择，防止同时选择多个
                            QuickAdapterUtil.changeOtherCheckedBySingle(mAdapter, item, false);
                        }
                        // Redraws the rows whose flags were cleared by the single-choice rule.
                        mAdapter.notifyDataSetChanged();
                    }
                });
                fileIcon.setImageResource(item.original.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
                fileLbl.setRawValue(item.original.getName());
                // lastModified is shown as the raw millisecond count, and as 0 when File cannot
                // read the time.
                dateLbl.setRawValue("" + item.original.lastModified());
                chbCheck.setChecked(item.checked);

                // Visibility is changed only in pattern mode. In the other modes the checkbox
                // keeps its layout visibility.
                if (currentType == LIST_PATTERN) {
                    // 如果是按后缀过滤文件，文件夹不可以选择，只能选择文件
                    chbCheck.setVisibility(item.original.isDirectory() ? View.INVISIBLE : View.VISIBLE);
                }
            }

        };
        mFileLv.setAdapter(mAdapter);
        mFileLv.setOnItemClickListener(this);
        super.initView();

        // defaultFile is set only in initData, and only when extras exist. When it is null,
        // displayFiles shows nothing.
        displayFiles(defaultFile);
    }

    /**
     * 显示currentFile所代表的文件列表
     */
    private void displayFiles(File currentFile) {
        if (currentFile != null) {
            // listFiles returns null for a non-directory or on an I/O error. The list then stays
            // empty, but the header and title are still updated.
            File files[] = currentFile.listFiles(new MyFileFilter());
            // Clearing the adapter drops every selection, so a check never carries over into
            // another directory.
            mAdapter.clear();
            if (files != null) {
                for (File file : files) {
                    mAdapter.add(new CheckableWrapper<File>(file, false));
                }
            }
            //显示上一个文件夹的按钮
            displayPreviousView(currentFile);

            // 显示当前的文件夹
            displayCurrentDir(currentFile);
        }
    }

    /**
     * 是否文件管理只能选择文件夹
     * @return boolean
     */
    private boolean isChooseDirectory() {
        return currentType == LIST_DIRECTORY;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.confirm_btn:
                confirmFile();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 确认文件选择
     */
    private void confirmFile() {
        // Shows choose_directory when nothing is checked, and choose_file in pattern mode when the
        // checked entry is a directory; the row hides that checkbox too, so this repeats the rule.
        CheckableWrapper<File> item = getChooseFile();
        if (item == null) {
            showMessage(R.string.choose_directory);
        } else {
            if (currentType == LIST_PATTERN && item.original.isDirectory()) {
                showMessage(R.string.choose_file);
            } else {
                choosePath(item.original);
            }
        }
    }

    /**
     * 得到用户选择的文件
     * @return CheckableWrapper
     */
    public CheckableWrapper<File> getChooseFile() {
        // Reads the adapter's data list. confirmFile treats a null result as no selection.
        return Looper.loopSigle(QuickAdapterUtil.getData(mAdapter), checkFileLooper);
    }

    /**
     * 返回选择的路径，然后关闭界面。
     */
    private void choosePath(File file) {
        // The activity result goes back to the caller whatever component the intent names; only
        // the CHOOSE_PATH extra carries data.
        Intent intent = new Intent(this, StaticSurveyActivity.class);
        intent.putExtra(CHOOSE_PATH_KEY, file.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            // An unknown type value is kept as is. MyFileFilter then accepts every entry, as for
            // LIST_ALL_FILE.
            currentType = data.getInt(LIST_TYPE, LIST_ALL_FILE);
            if (currentType == LIST_PATTERN) {
                pattern = data.getString(PATTERN_KEY);
                // Pattern mode with no pattern falls back to listing all files, so matchSuffix
                // never splits a null pattern.
                if (pattern == null) {
                    currentType = LIST_ALL_FILE;
                }
            }
            String default_path = data.getString(DEFAULT_PATH_KEY);
            if (default_path == null) {
                // 如果没有传入默认路径，以外部存储目录替代
                defaultFile = Environment.getExternalStorageDirectory();
            } else {
                defaultFile = new File(default_path);
            }
        }
    }

    /**
     * 显示上一个文件夹的按钮，当当前主文件为根目录时，这时候不显示。
     */
    private void displayPreviousView(File currentFile) {
        // getParent is null only for a root such as "/". There the header is removed, since there
        // is nothing above.
        if (currentFile.getParent() == null) {
            mFileLv.removeHeaderView(previousView);
        } else {
            cachePreviousFile(currentFile.getParentFile());
            // A header removed at the root is added again here on the way down. The adapter is
            // detached first because older Android versions require addHeaderView before
            // setAdapter.
            if (mFileLv.getHeaderViewsCount() == 0) {
                mFileLv.setAdapter(null);
                mFileLv.addHeaderView(previousView, null, true);
                mFileLv.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 显示当前的文件夹
     */
    public void displayCurrentDir(File parentFile) {
        // The root is titled "/" because File.getName returns an empty name for it.
        if (parentFile.getParentFile() == null) {
            getSupportActionBar().setTitle("/");
        } else {
            getSupportActionBar().setTitle(parentFile.getName());
        }
    }

    /**
     * 列表中的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position counts the header row, so the item is read from the view's own adapter,
        // which wraps mAdapter and allows for that offset.
        CheckableWrapper<File> item = (CheckableWrapper<File>) adapterView.getAdapter().getItem(position);
        // Clicking a plain file does nothing; files are chosen only through their checkbox.
        if (item.original.isDirectory()) {
            //如果点击的是一个文件夹，那么就进入下一个文件夹
            displayFiles(item.original);
        }
    }

    /**
     * 为previousView设置tag
     *
     * @param file File
     */
    private void cachePreviousFile(File file) {
        previousView.setTag(file);
    }


    private class MyFileFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Entries pass by default, which covers LIST_ALL_FILE and any other type value.
            boolean filter = true;
            switch (currentType) {
                case LIST_DIRECTORY:
                    filter = file.isDirectory();
                    break;
                case LIST_PATTERN:
                    filter = matchSuffix(file);
                    break;
            }

            return filter;
        }

        /**
         * 文件是否为{@link FileManageActivity#pattern}所代表的文件
         * @param pathName 文件
         * @return true：是；false：否
         */
        private boolean matchSuffix(File pathName) {
            // Directories always pass, so the user can still move between folders in pattern mode.
            boolean result = true;
            if (!pathName.isDirectory()) {
                // Matching ignores case under Locale.ROOT: pattern "txt,log" accepts "A.TXT" and
                // "b.log". Entries are not trimmed, so "txt, log" looks for " LOG" with a leading
                // space, and "txt" also matches "mytxt".
                String suffixArr[] = pattern.split(",");
                for (String str : suffixArr) {
                    String name = pathName.getName().toUpperCase(Locale.ROOT);
                    if (name.endsWith(str.toUpperCase(Locale.ROOT)))  {
                        return true;
                    }
                }
                result = false;
            }

            return result;
        }
    }

}
