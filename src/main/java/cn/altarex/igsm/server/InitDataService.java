/*
 * Prepares the app's on-device data on a background thread when the service is created. It copies
 * zip archives bundled as raw resources into the temp directory, unpacks them into the app's
 * system folders and records the bundled version code. It then upgrades the system and task
 * databases when the unpacked copies call for it. Progress, failure and success are posted to the
 * main-thread handler and passed to the one static callback set through
 * setInitializedDataCallback. Each copy reports 0–50 percent and each unzip 50–100, so the bar
 * restarts for every archive. The database upgrade callbacks run the task upgrade after the system
 * one and end by starting ControlService.
 */
package cn.altarex.igsm.server;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.altarex.database.DatabaseUpdater;
import cn.altarex.database.SystemDatabaseUpdater;
import cn.altarex.database.TaskDatabaseUpdater;
import cn.altarex.gisbook.config.Config;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.GuideActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.file.File;
import cn.altarex.igsm.http.ExecuteResultCallBack;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 检查系统数据更新
 *
 */
public class InitDataService extends Service {

    private final static String TAG = "UpdateDataService";
    static ProgressBar progressBar;
    static TextView statusView;
    //进程锁
    static PowerManager.WakeLock wakeLock = null;//锁对象
    /**
     * Every archive is first copied into this folder, and UnZip reads it back from the same
     * folder, so both sides must use this path.
     */
    static String tmpPath = System.getProperty("java.io.tmpdir") + "/";
    static String webappsFile = "webapps.zip";
    static String igsmFile = "system.zip";
    static String igsmUpdateFile = "update.zip";
    static String tmpWebappsFile = "tmpProj.zip";
    static String tmpIgsmFile = "tmp.zip";
    static String tmpUpdateFile = "tmpUp.zip";
    static int step = 0;
    static String WEBAPPS_DIR = "webapps";
    static boolean isWorking = false;
    /**
     * Read once when the class loads; updateSystemDatabase and updateTaskDatabase fetch the
     * external storage directory again instead of using this.
     */
    static java.io.File SDCARD = Environment.getExternalStorageDirectory();
    //初始化成功的状态
    public final static int STATUS_SUCCESS = 1;
    //状态
    public final static String EXTRA_STATUS = "cn.altarex.intent.init_data.STATUS";
    public final static String ACTION_INIT_DATA_STATUS_CHANGED = "cn.altarex.intent.action.init_data.status.CHANGED";
    //初始化完成后调用的方法
    private static GuideActivity.InitializedDataCallback initedCallback;
    /**
     * Created with the service on the main thread, so every Runnable posted from the worker
     * threads runs there.
     */
    private Handler handler = new Handler();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void startAltarexService() {
        Intent btInt = new Intent(InitDataService.this, ControlService.class);
        startService(btInt);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All file work runs off the main thread; an exception thrown in this run ends it and
        // reports failure through updatedFailed.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (checkNeedCopyWorkData()) {
                        // 拷贝基本的启动数据
                        Log.d(TAG, "update system.zip");
                        copyWebapps();
                    }

                    if (checkNeedCopyWebappsPathData()) {
                        Log.d(TAG, "update webapps.zip");
                        // 拷贝应用资源文件
                        downloadIgsm();
                    }

                    // downloadIgsm writes the bundled version code, so right after a fresh copy
                    // the local and bundled versions match and no update runs.
                    if (checkNeedUpdate()) {
                        // 更新软件
                        Log.d(TAG, "update update.zip");
                        updateIgsm();
                    }

                    // Both checks run before any upgrade and have side effects: each may rename a
                    // lone temp file into place, or delete a temp file that needs no upgrade, and
                    // the task check may copy temp_task.db to TASK_COPY.db.
                    boolean needUpdate = needUpdateSystemDatabase();
                    boolean needUpdateTask = needUpdateTaskDatabase();

                    if (needUpdate) {
                        Log.d(TAG, "update IGS.db");
                        updateSystemDatabase();
                    }

                    // With a system upgrade pending, sysDBUpgradeCallback starts the task upgrade.
                    if (needUpdateTask && !needUpdate) {
                        Log.d(TAG, "update TASK.db");
                        updateTaskDatabase();
                    }

                    // Success is reported here only when no upgrade starts; otherwise the upgrade
                    // callbacks report the outcome.
                    if (!needUpdate && !needUpdateTask) {
                        updatedSuccess();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    updatedFailed();
                }
            }
        }.start();
    }

    /**
     * Reports a copy as needed when APP_SYSTEM is missing, cannot be listed, or holds exactly one
     * entry; any other count, zero included, skips the copy.
     */
    private boolean checkNeedCopyWorkData() {
        boolean needCopy = true;
        if (TemporaryCache.APP_SYSTEM.exists()) {
            java.io.File[] fs = TemporaryCache.APP_SYSTEM.listFiles();
            if (fs != null && fs.length != 1) {
                needCopy = false;
            }
        }
        return needCopy;
    }

    /**
     * A missing webapps folder under APP_SYSTEM is the only trigger for unpacking webapps.zip
     * here.
     */
    private boolean checkNeedCopyWebappsPathData() {
        File igsmFile = new File(TemporaryCache.APP_SYSTEM, WEBAPPS_DIR);
        return !igsmFile.exists();
    }


    /**
     * 检测是否需要更新
     */
    private boolean checkNeedUpdate() {
        double localVersion = getLocalVersion();// 本地版本
        double newVersion = getNewVersion();// 新安装包版本
        // Compared as numbers: a local value of 0 (no file or unreadable) against any positive
        // bundled version, say 2.0, triggers the update.
        return localVersion < newVersion;
    }

    /**
     * Reads the first line of APP_SYSTEM/tmp/version.code as a double. A missing file, empty file
     * or bad number yields 0, because every exception is caught here.
     */
    private double getLocalVersion() {
        double local = 0;
        BufferedReader buffer = null;
        try {
            File f = new File(TemporaryCache.APP_SYSTEM, "tmp/version.code");
            if (f.exists()) {
                buffer = new BufferedReader(new FileReader(f));
                String version = "";
                version = buffer.readLine();
                version = version.trim();
                local = Double.parseDouble(version);
            }
        } catch (Exception e1) {
            e1.printStackTrace();

        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return local;
    }

    /**
     * Reads the raw version resource byte by byte into a 50-byte buffer, so its text must fit in
     * 50 bytes. Only IOException is caught: a non-numeric value throws NumberFormatException up to
     * the worker thread, which reports failure.
     */
    private double getNewVersion() {
        double new_version = 0;
        InputStream inputStream = null;
        byte[] data = new byte[50];
        try {
            inputStream = getResources().openRawResource(R.raw.version);
            int len = 0;// 读取的字节
            int i = 0;
            do {
                len = inputStream.read();
                if (-1 != len) {
                    data[i++] = (byte) len;
                } else break;
            } while (true);
            String version = new String(data, 0, i);
            new_version = Double.parseDouble(version);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new_version;
    }

    /**
     * Posted to the main thread; with no callback registered, failure goes unreported.
     */
    private void updatedFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initedCallback != null)
                    initedCallback.onFailed();
            }
        });
    }

    /**
     * Starts ControlService first, then tells initedCallback about success only when
     * AppManager.getInstance delivers its result; the result string itself is ignored.
     */
    private void updatedSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startAltarexService();
                AppManager.getInstance(new ExecuteResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        if (initedCallback != null)
                            initedCallback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Decides from the unpacked temp.db whether IGS.db needs upgrading. A lone temp.db becomes
     * IGS.db with no upgrade, a pair DatabaseUpdater judges current loses temp.db, and with no
     * temp.db the answer is false.
     */
    private boolean needUpdateSystemDatabase() {
        File systemDBFile = new File(SDCARD,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/IGS.db"));
        File tempSystemDBFile = new File(SDCARD,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/temp.db"));
        boolean needUpdate = false;
        if (tempSystemDBFile.exists() && !systemDBFile.exists()) {
            // 只有temp.db时直接重命名为IGS.db
            tempSystemDBFile.renameTo(systemDBFile);
        } else if (systemDBFile.exists() && tempSystemDBFile.exists()) {
            needUpdate = DatabaseUpdater.getNeedUpdateDatabase(
                    systemDBFile.getPath(), tempSystemDBFile.getPath());
            if (!needUpdate) {
                // 删除temp.db
                tempSystemDBFile.delete();
            }

        }
        return needUpdate;
    }

    /**
     * Same rules as the system check, but when an upgrade is needed temp_task.db is also copied to
     * TASK_COPY.db, the file taskDBUpgradeCallback later swaps in as TASK.db. Called again after a
     * system upgrade, it copies once more, because temp_task.db was kept.
     */
    private boolean needUpdateTaskDatabase() {
        File taskDBFile = new File(SDCARD,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/TASK.db"));
        File tempTaskDBFile = new File(SDCARD,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/temp_task.db"));
        File newTaskDBCopyFile = new File(SDCARD,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/TASK_COPY.db"));
        boolean needUpdate = false;

        if (tempTaskDBFile.exists() && !taskDBFile.exists()) {
            // 只有temp_task.db时直接重命名为TASK.db
            tempTaskDBFile.renameTo(taskDBFile);
        } else if (taskDBFile.exists() && tempTaskDBFile.exists()) {
            needUpdate = DatabaseUpdater.getNeedUpdateDatabase(
                    taskDBFile.getPath(), tempTaskDBFile.getPath());

            if (!needUpdate) {
                // 删除temp_task.db
                tempTaskDBFile.delete();
            } else {
                // 复制temp_task.db,放入/Sinognss/sm/system/webapps/IGSM/db中,并命名为TASK_COPY.db
                copyFile(tempTaskDBFile, newTaskDBCopyFile);
            }
        }
        return needUpdate;
    }

    /**
     * Copy errors are only logged, and a partial target is deleted. A null target is
     * ignored.
     */
    private void copyFile(File fromFile, File toFile) {

        if (toFile == null) {
            return;
        }
        FileInputStream ins = null;
        FileOutputStream out = null;
        try {
            ins = new FileInputStream(fromFile);
            out = new FileOutputStream(toFile);
            byte[] b = new byte[1024];
            int n = 0;
            while ((n = ins.read(b)) != -1) {
                out.write(b, 0, n);
            }

        } catch (Exception e) {
            e.printStackTrace();
            toFile.delete();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls the upgrader directly on the calling thread, unlike the task upgrade, and learns the
     * outcome through sysDBUpgradeCallback.
     */
    private void updateSystemDatabase() {
        java.io.File sdcard = Environment.getExternalStorageDirectory();
        File systemDBFile = new File(sdcard,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/IGS.db"));
        File tempSystemDBFile = new File(sdcard,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/temp.db"));
        SystemDatabaseUpdater sysUpdater = new SystemDatabaseUpdater();
        sysUpdater.upgrade(systemDBFile.getPath(),
                tempSystemDBFile.getPath(), sysDBUpgradeCallback);
    }

    /**
     * Reached both from the worker thread and from sysDBUpgradeCallback; the new thread keeps the
     * upgrade off whichever thread calls in. The upgrader receives IGS.db along with TASK.db and
     * temp_task.db.
     */
    private void updateTaskDatabase() {
        java.io.File sdcard = Environment.getExternalStorageDirectory();
        final File systemDBFile = new File(sdcard,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/IGS.db"));
        final File tempTaskDBFile = new File(sdcard,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/temp_task.db"));
        final File taskDBFile = new File(sdcard,
                Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/TASK.db"));

        final TaskDatabaseUpdater taskUpdater = new TaskDatabaseUpdater();
        //在新线程中升级任务数据库
        Thread upgradeThread = new Thread() {

            @Override
            public void run() {

                taskUpdater.upgrade(systemDBFile.getPath(),
                        taskDBFile.getPath(), tempTaskDBFile.getPath(), taskDBUpgradeCallback);
            }
        };
        upgradeThread.start();
    }

    /**
     * Runs the two upgrades in order: the task database is checked again and upgraded only after
     * IGS.db has upgraded successfully.
     */
    private DatabaseUpdater.UpgradedCallback sysDBUpgradeCallback = new DatabaseUpdater.UpgradedCallback() {
        @Override
        public void onSuccess() {
            //升级成功
            boolean needUpdate = needUpdateTaskDatabase();
            if (needUpdate) {
                updateTaskDatabase();// 更新任务库
            } else {
                updatedSuccess();
            }
        }

        // Database upgrade progress is dropped; the callback only ever sees copy and unzip
        // progress.
        @Override
        public void onProgress(int percentage) {
        }

        @Override
        public void onFailed() {
            //升级失败
            updatedFailed();
        }

    };
    /**
     * Needs the TASK_COPY.db made by needUpdateTaskDatabase; if it is missing, a reported success
     * becomes failure.
     */
    private DatabaseUpdater.UpgradedCallback taskDBUpgradeCallback = new DatabaseUpdater.UpgradedCallback() {
        @Override
        public void onSuccess() {
            //进行数据库文件的重命名操作.
            File newTaskCopy = new File(SDCARD, Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/TASK_COPY.db"));
            File taskDBFile = new File(SDCARD, Config.getPlatformPath("/Sinognss/sm/system/webapps/IGSM/db/TASK.db"));
            if (!newTaskCopy.exists()) {
                onFailed();
                return;
            }
            //用新的任务库代替原来的
            taskDBFile.delete();
            newTaskCopy.renameTo(taskDBFile);
            //升级成功
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatedSuccess();
                }
            });
        }

        @Override
        public void onProgress(int percentage) {
        }

        @Override
        public void onFailed() {
            //升级失败
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updatedFailed();
                }
            });
        }
    };

    protected void onResume() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies a raw resource to tmpPath/outFileName in 8 KB blocks, reporting 0 to 50 percent: with
     * totalLen 1000, after 500 bytes it sends 500*100/1000/2 = 25.
     */
    public void singletonCopy(int id, String outFileName) throws Exception {
        AssetFileDescriptor afd = getResources().openRawResourceFd(id);
        long totalLen = afd.getLength();
        BufferedInputStream bis = new BufferedInputStream(afd.createInputStream());
        FileOutputStream fos = new FileOutputStream(new File(tmpPath, outFileName));
        byte[] b = new byte[8192];
        int c;
        int saveSize = 0;
        while (-1 != (c = bis.read(b, 0, b.length))) {
            fos.write(b, 0, c);
            saveSize += c;
            // The 100L makes the product a long, so the percent arithmetic does not overflow int
            // on large files.
            sendProgressMessage((int) (saveSize * 100L / totalLen / 2));
        }
        fos.flush();
        if (bis != null)
            bis.close();
        if (fos != null)
            fos.close();
    }

    //拷贝进度通知
    private void sendProgressMessage(int p) {
        final int progress = p;
        handler.post(new Runnable() {
            @Override
            public void run() {
                initedCallback.onProgress(progress);
            }
        });
    }

    //解压进度通知
    private void sendUnzipMessage(int p) {
        // Adding 50 continues the bar from where the copy phase stopped at 50.
        final int progress = p + 50;
        handler.post(new Runnable() {
            @Override
            public void run() {
                initedCallback.onProgress(progress);
            }
        });
    }

    /**
     * Unpacks system.zip into APP_LOCATON, then also unpacks webapps.zip and writes the version
     * code.
     */
    public void copyWebapps() throws Exception {
        singletonCopy(R.raw.system, tmpIgsmFile);
        UnZip(tmpIgsmFile, TemporaryCache.APP_LOCATON.getPath());
        downloadIgsm();
    }

    /**
     * Unpacks update.zip over APP_SYSTEM and records the new version code, so checkNeedUpdate does
     * not fire again for it.
     */
    public void updateIgsm() throws Exception {
        singletonCopy(R.raw.update, tmpUpdateFile);
        UnZip(tmpUpdateFile, TemporaryCache.APP_SYSTEM.getPath());
        updateVersionCode();
    }

    public void downloadIgsm() throws Exception {
        singletonCopy(R.raw.webapps, tmpWebappsFile);
        UnZip(tmpWebappsFile, TemporaryCache.APP_SYSTEM.getPath());
        updateVersionCode();
    }

    /**
     * Writes the bundled version text to APP_SYSTEM/tmp/version.code, the file getLocalVersion
     * reads. The tmp folder must already exist, since FileOutputStream creates no folders.
     */
    public void updateVersionCode() throws Exception {
        InputStream is = getResources().openRawResource(R.raw.version);
        BufferedInputStream bis = new BufferedInputStream(is);
        FileOutputStream fos = new FileOutputStream(new File(TemporaryCache.APP_SYSTEM.getPath(), "tmp/version.code"));
        byte[] buffer = new byte[8192];
        int c;
        while (-1 != (c = bis.read(buffer, 0, buffer.length))) {
            fos.write(buffer, 0, c);
        }
        fos.flush();
        if (bis != null)
            bis.close();
        if (fos != null)
            fos.close();
    }

    /**
     * Extracts every entry of tmpPath/zipPath under unZipPath. A file entry is written without
     * creating its parent folders, so each folder's directory entry must come earlier in the
     * archive.
     */
    public void UnZip(String zipPath, String unZipPath) throws Exception {
        Log.d("unZip", zipPath);
        File ZipFile = new File(tmpPath, zipPath);
        ZipFile zf = new ZipFile(ZipFile);
        try {
        Enumeration<?> e;
        byte[] b;
        File fUnzipFile;
        ZipEntry ze;
        String fileName;
        e = zf.entries();
        int cnt = 0;
        int count = zf.size();
        if (zf != null) {
            while (e.hasMoreElements()) {
                b = new byte[1024];
                ze = (ZipEntry) e.nextElement();
                fileName = ze.getName();
                Log.d(TAG, ze.isDirectory() ? "dir:" + fileName : "file:" + fileName);
                // IGS.db and TASK.db are renamed so the live databases are not overwritten; the
                // needUpdate checks then compare the live files with these temp copies.
                if (!ze.isDirectory()) {
                    // 系统db文件，需要重新命名为temp.db
                    if (fileName.endsWith("IGS.db")) {
                        fileName = fileName.replace("IGS.db", "temp.db");
                    }
                    //任务db文件，需要重新命名为temp_task.db
                    else if (fileName.endsWith("TASK.db")) {
                        fileName = fileName.replace("TASK.db", "temp_task.db");
                    }
                    fUnzipFile = new File(unZipPath, fileName);
                    BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(fUnzipFile);
                        int c;
                        while (-1 != (c = bis.read(b, 0, b.length))) {
                            fos.write(b, 0, c);
                        }
                        fos.flush();
                    } finally {
                        try {
                            if (bis != null)
                                bis.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // 建立该目录
                    fUnzipFile = new File(unZipPath, fileName);
                    if (!fUnzipFile.getAbsoluteFile().exists()) {
                        fUnzipFile.mkdirs();
                    }
                }
                // Counts folders too: with 4 entries the first sends 1*100/4/2 = 12, shown as 62,
                // and the last 50, shown as 100. An empty archive never reaches this division.
                sendUnzipMessage(((++cnt) * 100) / count / 2);
            }
        }
        } finally {
            if (zf != null)
                zf.close();
        }
    }

    /**
     * Replaces the single static callback that every progress and result post uses.
     */
    public static void setInitializedDataCallback(GuideActivity.InitializedDataCallback callback) {
        initedCallback = callback;
    }

}
