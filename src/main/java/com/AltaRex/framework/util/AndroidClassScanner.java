/*
 * Lists class names under a package on Android by reading the application archive's dex entries.
 * It finds the archive path through the URL of a resource named "scan", opens the dex file, keeps
 * entries whose names start with the package, and always closes the file.
 */
package com.AltaRex.framework.util;

import dalvik.system.DexFile;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AndroidClassScanner extends ClassScanner {

    @Override
    public List<String> findClasses(final String pck) {
        URL url = getClass().getResource("scan");
        String path = url.getPath();
        // The resource URL must contain "!"; the text before it, with "file:" removed, is taken as
        // the archive path.
        String apkPath = path.substring(0, path.indexOf("!")).replace("file:","");
        List<String> clazzList = new ArrayList<>();
        try {
            DexFile df = new DexFile(apkPath);
            try {
                for (Enumeration<String> it = df.entries(); it.hasMoreElements();) {
                    String s = it.nextElement();
                    // Plain prefix match, so classes in nested packages are returned as well.
                    if (s.startsWith(pck)) clazzList.add(s);
                }
            } finally {
                df.close();
            }
        } catch (Exception ex) {
            // On any failure the list gathered so far, possibly empty, is returned.
            ex.printStackTrace();
        }
        return clazzList;
    }

}
