/*
 * Upgrades every task database listed in the old system database. It reads View_taskManageTO rows
 * through an executor on that database. For each task whose database file exists, it copies the
 * new template file beside it, migrates DatabaseUpgradeConfig.TASK_TABLES from the old file into
 * the copy, records the version and swaps the files. The first reported failure stops the run;
 * tasks already swapped stay upgraded. After full success the file at oldTaskDBPath is deleted.
 */
package cn.altarex.database;

import android.util.Log;

import cn.altarex.file.FileManager;

import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.db.DriverAdaptor;

import java.io.File;
import java.util.List;

public class TaskDatabaseUpdater extends DatabaseUpdater {

    /**
     * oldTaskDBPath is used only after success, to delete that file; the migration itself reads
     * oldSystemDBPath and newTaskDBPath.
     */
    public void upgrade(final String oldSystemDBPath, final String oldTaskDBPath, final String newTaskDBPath, final UpgradedCallback callback) {
        UpgradedCallback cl = new UpgradedCallback() {
            @Override
            public void onSuccess() {
                onUpgradedAll(new File(oldTaskDBPath), new File(newTaskDBPath));
                callback.onSuccess();
            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        };
        onUpgrade(oldSystemDBPath, newTaskDBPath, cl);
    }

    /**
     * Unlike the rest of the upgrade path, a null callback is tolerated here when the URL cannot
     * be built.
     */
    protected void onUpgrade(String oldSystemDBPath, String newTaskDBPath, UpgradedCallback callback) {
        String oldSystemDBURL;
        try {
            oldSystemDBURL = DriverAdaptor.getConnectionURL(oldSystemDBPath);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        upgrading(oldSystemDBURL, newTaskDBPath, callback);
    }

    /**
     * upgrade all task database
     *
     * @param oldSystemDBURL old system database connection url
     * @param newTaskDBPath  new task database path
     * @param callback       upgrade callback
     */
    private void upgrading(String oldSystemDBURL, String newTaskDBPath, final UpgradedCallback callback) {
        // onSuccess is empty, so success for each single task is not passed on. Only the one call
        // after the loop reports success. Progress and failure are forwarded, and a forwarded
        // failure ends the loop.
        final boolean[] failed = {false};
        UpgradedCallback cl = new UpgradedCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFailed() {
                // The flag is read right after onUpgrading returns, so only a failure reported
                // before that return stops the loop.
                failed[0] = true;
                callback.onFailed();
            }
        };
        File newTaskDBTempFile = new File(newTaskDBPath);
        JDBCExecutor executor;
        try {
            executor = JDBCExecutorFactory.getExecutor(oldSystemDBURL);
            // A null executor is treated as nothing to upgrade and reported as success.
            if (executor == null) {
                callback.onSuccess();
                return;
            }
            List<View_taskManageTO> taskList = executor.selectDataList(View_taskManageTO.class, null, null, null, null, null, true, null);
            // No tasks means no file is touched, and success is reported.
            if (taskList == null || taskList.size() == 0) {
                callback.onSuccess();
                return;
            }
            File taskDBFile, newTaskDBFile;
            String newTaskDBURL, oldTaskConnURL;
            int len = taskList.size();
            for (int i = 0; i < len; i++) {
                // Tasks whose database file is missing are skipped without failing the run.
                taskDBFile = DriverAdaptor.getTaskDBPath(taskList.get(i).getCode());
                if (!taskDBFile.exists()) {
                    continue;
                }

                // The copy gets the template's file name in the task's directory: for task file
                // dir/t1.db and template tmp/new.db it becomes dir/new.db.
                newTaskDBFile = new File(taskDBFile.getParentFile(), newTaskDBTempFile.getName());
                // A fresh copy is made for each task, because the swap after each task renames the
                // copy away.
                FileManager.copyFile(newTaskDBTempFile, newTaskDBFile);

                newTaskDBURL = DriverAdaptor.getConnectionURL(newTaskDBFile.getPath());

                Log.d("DatabaseUpdater", "updateTask:" + taskDBFile);
                //更新升级过的数据库
                oldTaskConnURL = DriverAdaptor.getConnectionURL(taskDBFile.getPath());
                onUpgrading(DatabaseUpgradeConfig.TASK_TABLES, oldTaskConnURL, newTaskDBURL, cl);
                if (failed[0]) {
                    return;
                }
                // As in the system upgrade, the version is recorded before the old file is deleted
                // and replaced.
                updateDatabaseVersion(taskDBFile.getPath(), newTaskDBFile.getPath());
                onUpgradedSingle(taskDBFile, newTaskDBFile);
                Log.d("DatabaseUpdater", "updateTaskOver");
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
            return;
        }
        // Reached only when the loop ran through every task without a reported failure.
        callback.onSuccess();
    }

    /**
     * The upgraded copy takes the old task file's name, so later lookups by task code open it.
     */
    protected void onUpgradedSingle(File oldTaskDBFile, File newTaskDBFile) {
        //delete old task db file
        oldTaskDBFile.delete();
        //rename task db file
        newTaskDBFile.renameTo(oldTaskDBFile);
    }

    /**
     * Only the file passed as oldTaskFile is deleted; newTaskFile is left in place.
     */
    protected void onUpgradedAll(File oldTaskFile, File newTaskFile) {
        //delete old task temp file
        oldTaskFile.delete();
    }
}
