/*
 * Acts as a front controller for "*.do" requests. At init it finds the webapp root, or an Android
 * external-storage fallback, and publishes that root and a "/db" path to SysConstant. It then
 * reads the XML file named by the "config" init parameter into two static maps: action path to
 * class name, and class name to forward names and paths. For each request it strips the context
 * path and ".do" from the URI, looks up the class, and runs execute on a new BaseAction instance.
 * It then forwards to the path mapped from the returned name. Unknown actions or forward names get
 * a 404, and any exception gets a 500.
 */
package com.AltaRex.framework.servlet;

import android.os.Environment;

import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Servlet dispatching *.do requests to the configured action classes
 * 
 */
public class ActionServlet extends HttpServlet {
	private static final long serialVersionUID = -1461420529128833127L;

	/**
	 * a2CMap --<PathName,className>
	 */
	public static Map<String, String> a2CMap = new HashMap<String, String>();
	/**
	 * c2FMap --<className,Map<FowardName,FowardPath>>
	 */
	public static Map<String, Map<String, String>> c2FMap = new HashMap<String, Map<String, String>>();

	public static Map<String, String> file = new HashMap<String, String>();

	/**
	 * Set by init before getStrutsMap runs, because getStrutsMap reads the "config" init parameter
	 * from it.
	 */
	public ServletConfig sConfig = null;
	/**
	 * @see Servlet#init(ServletConfig)
	 */
	public void init(ServletConfig config) {
		System.out.println("ActionServletInit-----------------");
		sConfig = config;
		System.out.println("config:" + sConfig);
		getStrutsMap();
	}

	/**
	 * 根据配置文件，获取ACTION、CLASS、FORWARD、PATH 的MAP集合
	 */
	public void getStrutsMap() {
		String strutsConfPath = sConfig.getInitParameter("config");
		System.out.println("strutsConfPath:"+strutsConfPath);
		String projectPath="";
		File inputXml;
		try {
			// Gets the URL of the class-path root, usually of the form
			// "file:/.../WEB-INF/classes/". If the resource is missing, toString throws, and the
			// catch below switches to the Android path.
			projectPath = Thread.currentThread().getContextClassLoader().getResource("/").toString();
			try {
				// Turns percent escapes back into characters, for example "%20" into a space, so
				// the string works as a file path.
				projectPath = URLDecoder.decode(projectPath, "utf-8");//解码返回的路径
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Strips "file:" on systems whose separator is '/', keeping the leading slash. On
			// Windows it strips "file:/" so the path starts at the drive letter. It then removes
			// "/WEB-INF/classes/". Example: "file:/srv/app/WEB-INF/classes/" becomes "/srv/app".
			projectPath=projectPath.replace(File.separatorChar == '/' ? "file:" : "file:/","").replace("/WEB-INF/classes/","");
			// The parameter is appended directly, so it needs its own leading separator.
			inputXml=new File(projectPath+strutsConfPath);
		} catch (Exception e) {
			System.out.println("onAndroid");
			projectPath = Environment.getExternalStorageDirectory()
					+ "/Sinognss/sm/system/webapps/IGSM";
			// The two-argument File constructor inserts the separator between the root and the
			// parameter.
			inputXml = new File(projectPath, strutsConfPath);
		}
		System.out.println("SysConstant.projectPath="+projectPath);
        // Published for other code. The database directory is always "db" under the same root.
        SysConstant.projectPath = projectPath;
		SysConstant.dbPath = projectPath + "/db";
		System.out.println("inputXml:" + inputXml);
		SAXReader saxReader = new SAXReader();
		try {
			// On a parse error the stack trace is only printed, and the maps stay empty. Every
			// later request then gets a 404.
			Document document = saxReader.read(inputXml);
			Element objs = document.getRootElement();
			readXml(objs);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth-first. Each "action" element maps its path to its type and collects its
	 * "forward" children as name-to-path pairs. Any other element is descended into, so actions
	 * can be nested inside wrapper elements.
	 */
	public void readXml(Element objs) {
		if (objs.getNodeTypeName() == "Element") {
			Iterator i = objs.elementIterator();
			while (i.hasNext()) {
				Element obj = (Element) i.next();
				if ("action".equalsIgnoreCase(obj.getName())) {
					String aPath = obj.attributeValue("path");
					String aClass = obj.attributeValue("type");
					// A repeated path overwrites the earlier class.
					a2CMap.put(aPath, aClass);
					Map<String, String> fMap = new HashMap<String, String>();
					Iterator ii = obj.elementIterator();
					while (ii.hasNext()) {
						Element objForward = (Element) ii.next();
						if ("forward".equalsIgnoreCase(objForward.getName())) {
							String fName = objForward.attributeValue("name");
							String fPath = objForward.attributeValue("path");
							fMap.put(fName, fPath);
						}
					}
					// Keyed by class, so if two actions share a type, the later action's forwards
					// replace the earlier ones.
					c2FMap.put(aClass, fMap);
				} else {
					readXml(obj);
				}
			}
		}
	}

	/**
	 * @see Servlet#destroy()
	 */
	public void destroy() {
		System.out.println("ActionServletDestroy-----------------");
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	protected void doGet(HttpServletRequest res, HttpServletResponse resp) {
		System.out.println("ActionServletDoGet-----------------");
		doPost(res, resp);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
	 */
	protected void doPost(HttpServletRequest res, HttpServletResponse resp) {
		System.out.println("ActionServletDoPost-----------------");
		try {
			// Example: URI "/app/user/login.do" with context "/app" gives "/user/login". The
			// replace removes every ".do" in the URI, not only the suffix.
			String actName = res.getRequestURI().replace(res.getContextPath(), "")
					.replace(".do", "");
			System.out.println("actName:" + actName);
			String actClass = a2CMap.get(actName);
			System.out.println("actClass:" + actClass);
			if ("".equals(actClass) || actClass == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Action Not Found Error!");
			} else {
				// A fresh instance is loaded through the context class loader on each request. The
				// class needs a no-argument constructor and must be a BaseAction, or the error
				// falls through to the 500 handler.
				BaseAction instance = (BaseAction) Thread.currentThread().getContextClassLoader()
						.loadClass(actClass).newInstance();
				String fName = instance.execute(res, resp);
				// A null or empty forward name skips dispatching, leaving the response as the
				// action left it.
				if (fName != null && !"".equals(fName)) {
					Map<String, String> fMap = c2FMap.get(actClass);
					// The forward map exists for any class found in a2CMap, because readXml writes
					// both maps together.
					String fPath = fMap.get(fName);
					System.out.println("fPath:" + fPath);
					if (fPath == null || "".equals(fPath)) {
						resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Source Not Found Error!");
					} else {
						RequestDispatcher dispatcher = res.getRequestDispatcher(fPath);
						dispatcher.forward(res, resp);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
