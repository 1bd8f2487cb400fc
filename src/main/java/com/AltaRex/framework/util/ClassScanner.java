/*
 * Lists the classes of one package by locating its directory through the class loader and turning
 * each plain file in it into a fully qualified name. Subpackages are not visited, and the package
 * must resolve to a file-system directory rather than an entry inside an archive.
 */
package com.AltaRex.framework.util;

import java.io.File;
import java.io.FileFilter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 遍历某个包下的所有类。可以直接使用某个注解获取某个包下所有的类：<br>
 * <code>
 * ClassScannerFactory.getScanner().findClasses("com.user.info").forEach((name) -> {
 *     try {
 *         Class<?> cls = Class.forName(name);
 *         RouteMapping mapping = cls.getAnnotation(RouteMapping.class);
 *         if (mapping != null) {
 *             String actionName = mapping.actionName();
 *             route.put(actionName, (Class<? extends BaseAction>) cls);
 *         }
 *     } catch (ClassNotFoundException ex) {
 *         ex.printStackTrace();
 *     }
 * });
 * </code>
 *
 */
public class ClassScanner {
    public List<String> findClasses(final String pck){
        // A null package yields null, not an empty list.
        if (pck == null)
            return null;
        List<String> clazzList = new ArrayList<>();
        String pckPath = pck.replace(".", "/");
        // Null when the package is not found on the classpath, which makes the next step fail.
        URL url = ClassScanner.class.getClassLoader().getResource(pckPath);
        try {
            File pckDir = new File(url.toURI());
            File[] fs = pckDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Only plain files count, so subpackage directories are skipped.
                    return pathname.isFile();
                }
            });
            if (fs != null && fs.length != 0) {
                for (int i = 0, len = fs.length; i < len; i++) {
                    File f = fs[i];
                    // For package "com.user.info" and file "LoginAction.class" this builds
                    // "com.user.info.LoginAction"; names of other files are kept unchanged.
                    clazzList.add(new StringBuffer(pck).append(".").append(f.getName().replace(".class", "")).toString());
                }
            }
        } catch (URISyntaxException e) {
            // A malformed URI leaves the list empty.
            e.printStackTrace();
        }
        return clazzList;
    }
}
