/*
 * Holds one release entry; UpdateManager compares its version field.
 */
package cn.altarex.igsm.mgr.update;

public class VersionInfo {
        public String logUrl;
        public String apkUrl;
        public String version;
        public String version_update_desc;
        public String time;
        public String appSize;
}
