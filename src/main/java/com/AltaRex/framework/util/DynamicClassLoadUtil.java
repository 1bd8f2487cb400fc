/*
 * Copies a platform-specific native library folder into a working folder derived from
 * java.io.tmpdir, then loads gnustl_shared and the requested library from there with System.load.
 * loadNativeLibrary(String) resolves the names and paths and calls extractAndLoadLibraryFile. That
 * method calls unZipDynamicClass to copy, then the two-argument loadNativeLibrary to load. The
 * copy is skipped when the source and target version files have equal MD5 digests; otherwise each
 * file is rewritten only when it is missing or different. Copying also sets
 * SysConstant.projectPath and dbPath from the resolved class root.
 */
package com.AltaRex.framework.util;

import android.os.Environment;
import android.util.Log;

import cn.altarex.framework.runtime.NativeLib;

import com.AltaRex.ilip.constant.SysConstant;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DynamicClassLoadUtil {
	
	/**
	 * Target folder of the latest extraction; it is set before copying begins.
	 */
	public static String tempFolder;

	/**
	 * Set only after the requested library loads, so a failed attempt is retried on the next call.
	 */
	private static boolean extracted = false;

	
	public static void loadNativeLibrary(String libName) {
		if (!extracted) {
			/**
			 * 找到它所对应的dll脚本文件
			 */
			String nativeLibraryName = System.mapLibraryName(libName);
			System.out.println("----------------------------------------");
			System.out.println("JNIDLLNAME="+nativeLibraryName);
			System.out.println("----------------------------------------");
			
			/**
			 * 获取dll脚本文件的相对路径
			 */
			String nativeLibraryPath = null;
			// An unsupported architecture ends the whole JVM with status 1.
			try {
				nativeLibraryPath = NativeLib.getNativeLibRelativePath();
			} catch (NativeLib.NotSupportArchException e) {
				e.printStackTrace();
				System.exit(1);
			}
			System.out.println("----------------------------------------");
			System.out.println("nativeLibraryPath="+nativeLibraryPath);
			System.out.println("----------------------------------------");
			
			/**
			 * 获取系统临时文件夹目录
			 */
			File javaIoTmpDir = new File(System.getProperty("java.io.tmpdir"));
			String javaIoTmpDirPath = javaIoTmpDir.getAbsolutePath();
			// Outside /data/data the fixed cache path is used. Every "/cache" is then replaced,
			// which gives the altarexJNI folder beside it.
			javaIoTmpDirPath = javaIoTmpDirPath.startsWith("/data/data")
								?javaIoTmpDirPath
								:"/data/data/cn.altarex.igsm/cache";
			// 将临时文件夹的名字改为另一个制定名字
			javaIoTmpDirPath = javaIoTmpDirPath.replace("/cache", "/altarexJNI");
			// Example: a tmpdir of /data/data/x/cache becomes /data/data/x/altarexJNI.
			tempFolder = javaIoTmpDirPath;
			
			System.out.println("----------------------------------------");
			System.out.println("javaIoTmpDirPath="+javaIoTmpDirPath);
			System.out.println("----------------------------------------");
			
			if(extractAndLoadLibraryFile(nativeLibraryPath,
					nativeLibraryName, javaIoTmpDirPath)){
				extracted = true;
			}else{
				extracted = false;
			}
		}
	}

	/**
	 * gnustl_shared is loaded first, before the requested library. The returned flag is
	 * overwritten by the second load, so it reports only the requested library; any exception from
	 * copying gives false.
	 */
	private static boolean extractAndLoadLibraryFile(String libFolderForCurrentOS,
			String libraryFileName, String targetFolder) {
		boolean isLoad = false;
		try {
			unZipDynamicClass(libFolderForCurrentOS,targetFolder);
			isLoad = loadNativeLibrary(targetFolder,
					System.mapLibraryName("gnustl_shared"));
			isLoad = loadNativeLibrary(targetFolder, libraryFileName);
		} catch (Exception e) {
			isLoad = false;
			System.err.println(e.getMessage());
		}
		return isLoad;
	}

	/**
	 * Returns false when the file is absent or System.load throws UnsatisfiedLinkError; other
	 * exceptions reach the caller's catch.
	 */
	private static synchronized boolean loadNativeLibrary(String path,
			String name) {
		boolean isLoad = false;
		File libPath = new File(path, name);
		if (libPath.exists()) {
			try {
				System.out.println("-----------------------");
				System.out.println(libPath.getAbsolutePath());
				System.load(libPath.getAbsolutePath());
				System.out.println("----load succeeded----------");
				isLoad = true;
			} catch (UnsatisfiedLinkError e) {
				System.out.println("----load failed----------");
				System.err.println(e);
			}
		}
		return isLoad;
	}

	/**
	 * Ensures a trailing slash, so "a/b" becomes "a/b/" and file names can be appended directly.
	 */
	private static String string2Path(String str) {
		return !str.endsWith("/") ? str + "/" : str;
	}
	
	
	/**
	 * Resolves the class root and the source folder named by from, makes sure the target folder
	 * exists, then copies files unless the version files match.
	 */
	private static void unZipDynamicClass(String from, String to)
			throws Exception {
		File fRoot;
		String realPath;
		try {
			// Any exception in this block, such as a null resource or a failed URI conversion,
			// switches to the external-storage branch below.
			realPath=Thread.currentThread().getContextClassLoader().getResource("/").toString();
			try {
				realPath=URLDecoder.decode(realPath, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("----------------------------------------");
			System.out.println("realPath1="+realPath);
			System.out.println("----------------------------------------");
			
			// Example: "file:/C:/app/WEB-INF/classes/" becomes "C:/app/WEB-INF/classes" on
			// Windows, and "file:/srv/app/WEB-INF/classes/" becomes "/srv/app/WEB-INF/classes"
			// elsewhere.
			realPath=realPath.replace("file:/", System.getProperty("os.name").contains("Windows") ? "" : "/");
			realPath=realPath.replace("/WEB-INF/classes/", "/WEB-INF/classes");
			
			fRoot = new File(DynamicClassLoadUtil.class.getResource(from).toURI());
		} catch (Exception e) {
			System.out.println("onAndroid");
			realPath = Environment.getExternalStorageDirectory()+"/Sinognss/sm/system/webapps/IGSM/WEB-INF/classes";
			System.out.println("----------------------------------------");
			System.out.println("realPath2="+realPath);
			System.out.println("----------------------------------------");
			
			fRoot = new File(realPath+from);
		}

		// Runs for either branch; with realPath "/srv/app/WEB-INF/classes" this gives projectPath
		// "/srv/app" and dbPath "/srv/app/db".
		SysConstant.projectPath = realPath.replace("/WEB-INF/classes", "");
		SysConstant.dbPath = SysConstant.projectPath + "/db";
		System.out.println("----------------------------------------");
		System.out.println("fRoot="+fRoot);
		System.out.println("to="+to);
		System.out.println("tempFolder="+tempFolder);
		System.out.println("----------------------------------------");

		// listFiles gives null when fRoot is not a readable directory; the loops below then throw,
		// and extractAndLoadLibraryFile reports failure.
		File[] files = fRoot.listFiles();
		string2Path(from);
		final String toPath = string2Path(to);
		File altarexJNIPath = new File(toPath);
		// mkdirs also creates missing parents; if it fails, the IOException stops the copy before
		// any file is written.
		if (!altarexJNIPath.exists()) {// 如果目录不存在，则进行创建
			boolean result = altarexJNIPath.mkdirs();
			if (!result) {
				throw new IOException(
						"failed to create native library file path: "
								+ toPath);
			}
		}
		// A matching version file skips the whole per-file comparison.
		if(!isSameVersion(files, toPath)){
			for (File f : files) {
				String toFullName = toPath + f.getName();// 将读取到的文件保存的地址
				File tmpLib = new File(toFullName);
				
				System.out.println("-----------------------------------");
				StringBuffer checkFileLog=new StringBuffer();
				checkFileLog.append("checkFile:");
				checkFileLog.append("\n");
				 checkFileLog.append("fromFullName = ");
				 checkFileLog.append(f.getAbsolutePath());
				 checkFileLog.append("\n");
				 checkFileLog.append("toFullName=");
				 checkFileLog.append(toFullName);
				System.out.println(checkFileLog.toString());
				System.out.println("-----------------------------------");
				
				// An existing file is rewritten only when its digest differs; it is deleted first,
				// and a failed delete throws instead of writing.
				if (tmpLib.exists()) {//目标文件存在时
					String md5sum1 = md5sum(new FileInputStream(f));
					String md5sum2 = md5sum(new FileInputStream(tmpLib));
					
					if (md5sum1.equals(md5sum2)) {
						System.out.println("*************");
					} else {
						System.out.println("md5sum1.equals(md5sum2) = false");
						System.out.println("lib = " + f.getAbsolutePath());
						System.out.println("tmpLib = " + tmpLib);
						if (!tmpLib.delete()) {
							throw new IOException(
									"failed to remove existing native library file: "
											+ tmpLib.getAbsolutePath());
						}
						writeFile(f,toFullName);
					}
				} else {
					writeFile(f,toFullName);
				}
			}
		}
		
		
		
	}
	
	/**
	 * Only the first source entry that passes the name test is examined, against the version file
	 * in toPath. Returns true only when both files exist with equal digests; otherwise it logs
	 * both paths and returns false, and an empty array also gives false.
	 */
	public static boolean isSameVersion(File[] fs,String toPath) throws IOException{
		boolean isSameVersion=false;
		for (File f : fs) {
			if(!"version".endsWith(f.getName())){
				continue;
			}
			
			final File tmpVersionCode = new File(toPath+"version");
			
			if (tmpVersionCode.exists()) {
				String md5sum1 = md5sum(new FileInputStream(f));
				String md5sum2 = md5sum(new FileInputStream(tmpVersionCode));
				
				if (md5sum1.equals(md5sum2)) {
					Log.d("VersionController", "Same Version,No Need Update.");
					return true;
				}
			}
			
			Log.e("versionCode", f.getAbsolutePath());
			Log.e("tmpVersionCode", tmpVersionCode.getAbsolutePath());
			
			if(f.exists()){
				Log.e("loadDll", "version not equal21.");
			}else{
				Log.e("loadDll", "version not equal11.");
			}
			
			if(tmpVersionCode.exists()){
				Log.e("loadDll", "version not equal31.");
			}else{
				Log.e("loadDll", "version not equal41.");
			}
			
			
			break;
		}
		return isSameVersion;
	}
	
	/**
	 * Utility method for creating an MD5 checksum of a given input stream.
	 * 
	 * @param input
	 *            the binary data input stream for which a MD5 checksum is
	 *            needed.
	 * @return a MD5 checksum for the given input stream.
	 * @throws IllegalStateException
	 *             if MD5 algorithm is not installed.
	 */
	static String md5sum(InputStream input) throws IOException {
		// Reads the whole stream through DigestInputStream one byte at a time, then turns the 16
		// digest bytes into a String with the default charset; callers only compare these strings
		// for equality. The stream is closed here, even on failure.
		BufferedInputStream in = new BufferedInputStream(input);
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			DigestInputStream digestInputStream = new DigestInputStream(in,
					digest);
			while (digestInputStream.read() >= 0) {
			}
			ByteArrayOutputStream md5out = new ByteArrayOutputStream();
			md5out.write(digest.digest());
			return md5out.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(
					"MD5 algorithm is not available: " + e);
		} finally {
			in.close();
		}
	}

	/**
	 * Copies f to the path to in 1024-byte chunks, replacing any file there, and closes both
	 * streams even when a read or write fails.
	 */
	private static void writeFile(File f,String to) throws Exception {
		InputStream reader = new FileInputStream(f);
		try {
			System.out.println("----------------------------------------");
			System.out.println("readedFileFullName="+f.getAbsolutePath());
			System.out.println("reader="+reader);
			System.out.println("----------------------------------------");
			FileOutputStream writer = new FileOutputStream(to);
			try {
				System.out.println("-----------------------------------");
				System.out.println("unZipDynamicClass="+to);
				System.out.println("-----------------------------------");

				byte tmp[] = new byte[1024];
				int l;
				while ((l = reader.read(tmp)) != -1) {
					writer.write(tmp, 0, l);
				}
			} finally {
				writer.close();
			}
		} finally {
			reader.close();
		}

		System.out.println("-----------------------------------");
		System.out.println("write file ended!");
		System.out.println("-----------------------------------");
		
		// Outside Windows the copied file gets mode 755 through chmod, and the call waits for it
		// to finish; a failure there is only printed, so loading still proceeds.
		if (!System.getProperty("os.name").contains("Windows")) {
			try {
					Runtime.getRuntime()
							.exec(new String[] { "chmod", "755", to }).waitFor();
					System.out.println("---------------------------------");
					System.out.println("chmod succeeded!\n fullName="+to);
					System.out.println("---------------------------------");
			} catch (Throwable e) {
				System.out.println("---------------------------------");
				System.out.println("chmod failed!");
				System.out.println("---------------------------------");
			}
		}
	
	}

	/**
	 * Calling this before the library holding its implementation is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public native static void TestJNIDLL(String path);
}
