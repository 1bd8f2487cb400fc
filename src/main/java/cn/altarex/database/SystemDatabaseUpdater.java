/*
 * Upgrades the system database file by running the inherited onUpgrading with
 * DatabaseUpgradeConfig.SYSTEM_TABLES from the old file's URL to the new file's URL. On success it
 * records the version, deletes the old file and renames the new file to the old path before
 * reporting success. Progress and failure pass straight through to the caller's callback.
 */
package cn.altarex.database;

import com.AltaRex.framework.util.db.DriverAdaptor;

import java.io.File;

public class SystemDatabaseUpdater extends DatabaseUpdater {

    public void upgrade(final String oldDBPath, final String newDBPath, final UpgradedCallback callback) {
        UpgradedCallback cl = new UpgradedCallback() {
            @Override
            public void onSuccess() {
                // The version is updated while both files still exist at their own paths, before
                // the swap removes the old one.
                updateDatabaseVersion(oldDBPath, newDBPath);
                onUpgraded(new File(oldDBPath), new File(newDBPath));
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
        onUpgrade(oldDBPath, newDBPath, cl);
    }

    /**
     * Both files must exist and both URLs must resolve; otherwise failure is reported and no
     * migration runs.
     */
    protected void onUpgrade(String oldDBPath, String newDBPath, UpgradedCallback callback) {
        File oldDBFile = new File(oldDBPath);
        File newDBFile = new File(newDBPath);

        if (!oldDBFile.exists()) {
            callback.onFailed();
            return;
        }
        if (!newDBFile.exists()) {
            callback.onFailed();
            return;
        }

        String oldDBURL, newDBURL;
        try {
            oldDBURL = DriverAdaptor.getConnectionURL(oldDBPath);
            newDBURL = DriverAdaptor.getConnectionURL(newDBPath);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
            return;
        }

        onUpgrading(DatabaseUpgradeConfig.SYSTEM_TABLES, oldDBURL, newDBURL, callback);
    }


    /**
     * After this the upgraded database sits at the old path, so code opening that path sees it;
     * the results of delete and renameTo are not checked.
     */
    protected void onUpgraded(File oldDBFile, File newDBFile) {
        String oldDBPath = oldDBFile.getPath();
        //delete db file
        oldDBFile.delete();
        //rename db file
        newDBFile.renameTo(new File(oldDBPath));
    }
}
