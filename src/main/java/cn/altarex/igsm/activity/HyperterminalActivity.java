/*
 * Terminal screen that sends typed commands through ReceiverManager and shows the text that comes
 * back. initialize creates a Hyperterminal that is given mHandler and starts it writing. mHandler
 * appends text from what-1 messages to the console, trimming the console by length. Sending a
 * command pauses auto-scroll for one minute. The menu clears the console or toggles hex output,
 * the screen closes when the receiver disconnects, and onDestroy stops the Hyperterminal.
 */
package cn.altarex.igsm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.Hyperterminal;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.util.TextUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 超级终端界面。
 */
@Connected
public class HyperterminalActivity extends FrameActivity {

    private Hyperterminal hyperterminal;

    /**
     * console参数显示控件
     */
    private TextView consoleView;

    private ScrollView scrollView;

    private boolean scroll = true;

    private boolean printHex = false;

    private AutoCompleteTextView cmdText;

    /**
     * 发送命令控件
     */
    private View sendBtn;

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public boolean getScroll() {
        return this.scroll;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_hyperterminal);
    }

    @Override
    protected void initialize(int layoutId) {
        super.initialize(layoutId);
        // mHandler is a field initializer, so it already exists when it is passed here.
        hyperterminal = new Hyperterminal(1, mHandler);
        hyperterminal.startWrite(null);
    }

    /**
     * 初始化界面。
     */
    @Override
    protected void initView() {
        consoleView = (TextView) findViewById(R.id.console_view);
        cmdText = (AutoCompleteTextView) findViewById(R.id.cmd_text);

        String[] cmdArr = getResources().getStringArray(R.array.cmd_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, cmdArr);
        cmdText.setAdapter(adapter);

        // 当点击自动完成时候，让光标显示在最后所有内容的最后面。
        cmdText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked command gets a trailing CRLF. The send button trims it and adds exactly
                // one, so each command goes out with a single line end.
                cmdText.setText(parent.getAdapter().getItem(position) + "\r\n");
                CharSequence text = cmdText.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable)text;
                    // Moving the selection to the text's length places the cursor after the
                    // inserted command.
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        sendBtn = findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // one line end, whether the command was typed or picked
                String cmd = cmdText.getText().toString().trim();
                // "abc" is sent as "abc\r\n", while an empty field is sent as an empty string
                // without a line end.
                ReceiverManager.sendCmd(cmd.length() > 0 ? cmd + "\r\n" : cmd);
                cmdText.setText("");

                // Each send turns auto-scroll off and posts its own task to turn it on after 60
                // seconds, so an earlier send's task can turn scrolling back on before the latest
                // minute is over.
                setScroll(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScroll(true);
                    }
                }, 60 * 1000);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.hyperterminal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_btn:
                consoleView.setText("");
                break;
            case R.id.hex_btn:
                // A checkable menu item does not toggle itself, so its state is read and inverted
                // here. The new value goes to both the item and the Hyperterminal.
                printHex = item.isChecked();
                printHex = !printHex ? true : false;
                item.setChecked(printHex);
                hyperterminal.setDataToHex(printHex);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only what 1 is handled, and payloads that TextUtil.isEmpty rejects are
                    // skipped before the cast to String.
                    if (!TextUtil.isEmpty(msg.obj)) {
                        print((String) msg.obj);
                    }
                    break;
            }
        }
    };

    private void print(CharSequence text) {
        // Keeps the TextView bounded: once it holds more than 10000 characters, it is emptied, and
        // only the new text is shown.
        clear();
        consoleView.append(text);
        if (getScroll()) {
            // Skipped while scroll is false after a send.
            scrollView.fullScroll(View.FOCUS_DOWN);
        }

    }

    private void clear() {
        int showLen = 10000;
        if (consoleView.getText().length() > showLen) {
            consoleView.setText("");
        }
    }

    @Override
    protected void onReceiverDisconnected() {
        super.onReceiverDisconnected();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the writing started in initialize.
        hyperterminal.stopWrite();
        super.onDestroy();
    }
}
