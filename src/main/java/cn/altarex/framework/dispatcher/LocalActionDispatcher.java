/*
 * Routes local request URLs to handlers inside the app, without an HTTP server. At class load it
 * reads action-config.xml into two static maps, sets the project and database paths under external
 * storage, and takes the command and data socket servlets. doPost splits a URL into a path and
 * query parameters. Paths ending in .cmd, .data or /position/ go to their socket servlets. Any
 * other path is looked up in the action map, and the mapped action class is instantiated and run.
 * Each branch returns the text collected in the response.
 */
package cn.altarex.framework.dispatcher;

import android.os.Environment;

import com.AltaRex.framework.servlet.CmdSocketClientServlet;
import com.AltaRex.framework.servlet.DataSocketClientServlet;
import com.AltaRex.framework.servlet.websocketservlet.PositionServlet;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class LocalActionDispatcher {
	private static final long serialVersionUID = -1461420529128833127L;

	private static final String ENCODE_TYPE = "UTF-8";

	/**
	 * Action path to action class name, filled once by readXml; a repeated path keeps the last
	 * class.
	 */
	private static final Map<String, String> a2CMap = new HashMap<>();
	/**
	 * Action class name to its forward name/path map; two actions sharing a class leave only the
	 * later forward map.
	 */
	private static final Map<String, Map<String, String>> c2FMap = new HashMap<>();
	private static final CmdSocketClientServlet cmdServlet;
	private static final DataSocketClientServlet dataServlet;
	static {
		// Runs before the servlets are fetched, so the maps are complete before any doPost call.
		getStrutsMap(LocalActionDispatcher.class.getResourceAsStream("/action-config.xml"));
		String realPath = Environment.getExternalStorageDirectory() + "/altarex/webapps/IGSM";
		SysConstant.projectPath = realPath;
		SysConstant.dbPath = realPath + "/db";

		cmdServlet = CmdSocketClientServlet.getCmdSocketClientServlet();
		dataServlet = DataSocketClientServlet.getDataSocketClientServlet();
	}

	/**
	 * 读取action-config.xml文件，建立映射表
	 * <p>
	 * a2CMap:actionName-->actionClass
	 * </p>
	 * <p>
	 * c2FMap:actionClass-->{forwardName-->forwardPath}
	 * </p>
	 *
	 */
	private static void getStrutsMap(InputStream is) {
		// Parse errors are printed and leave the maps partly or wholly empty; the stream is closed
		// either way.
		SAXReader saxReader = new SAXReader();
		try {
			Document document = saxReader.read(is);
			Element objs = document.getRootElement();
			readXml(objs);
		} catch (DocumentException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Scans the children of an element: each action element records path to type and collects its
	 * direct forward children, and any other element is searched recursively for nested actions.
	 */
	private static void readXml(Element objs) {
		if (objs.getNodeTypeName() == "Element") {
			Iterator<?> i = objs.elementIterator();
			while (i.hasNext()) {
				Element obj = (Element) i.next();
				if ("action".equalsIgnoreCase(obj.getName())) {
					// 取path属性值
					String aPath = obj.attributeValue("path");
					String aClass = obj.attributeValue("type");
					a2CMap.put(aPath, aClass);

					Map<String, String> fMap = new HashMap<>();
					Iterator<?> ii = obj.elementIterator();
					while (ii.hasNext()) {
						Element objForward = (Element) ii.next();
						if ("forward".equalsIgnoreCase(objForward.getName())) {
							String fName = objForward.attributeValue("name");
							String fPath = objForward.attributeValue("path");
							fMap.put(fName, fPath);
						}
					}
					c2FMap.put(aClass, fMap);
				} else {
					readXml(obj);// 递归遍历
				}
			}
		}
	}

	public String doPost(String url) {
		System.out.println("ActionServletDoPost-----------------");
		try {
			if (url == null || "".equals(url)) {
				return null;
			}
			// For "list.do?id=5&name=a%20b", params[0] is "list.do" and params[1] holds the query.
			String[] params = url.split("\\?");
			if (params.length > 0) {
				LocalResponse resp = new LocalResponse();
				LocalRequest res = new LocalRequest();
				// 参数列表
				if (params.length > 1) {
					String[] kvs = params[1].split("&");
					for (String kv : kvs) {
						// "id=5" sets id to 5 and "flag" sets flag to null; for "a=b=c" only b is
						// kept, and values are URL-decoded as UTF-8.
						String[] s = kv.split("=");
						if (s.length > 1) {
							res.setParameter(s[0], URLDecoder.decode(s[1], ENCODE_TYPE));
						} else {
							res.setParameter(s[0], null);
						}
					}
				}

				// Removes every ".do" in the path, so "list.do" becomes "list".
				String actName = params[0].replace(".do", "");
				System.out.println("actName:" + actName);
				if (actName != null && !"".equals(actName)) {
					// The request URI is set before routing so the socket servlets can read it;
					// these branches return without consulting the action map.
					res.setRequestURI(actName);
					res.setContextPath("");
					if (actName.endsWith(".cmd")) {
						actName = actName.replace(".cmd", "");
						cmdServlet.doMyRequset(res, resp);
						return resp.getStringBuffer();
					} else if (actName.endsWith(".data")) {
						actName = actName.replace(".data", "");
						DataSocketClientServlet dataServlet = DataSocketClientServlet.getDataSocketClientServlet();
						dataServlet.doMyRequset(res, resp);
						return resp.getStringBuffer();
					} else if (actName.endsWith("/position/")) {
						PositionServlet ps = PositionServlet.getPositionServlet();
						ps.doMyRequset(res, resp);
						return resp.getStringBuffer();
					}
				}

				// A missing or empty mapping returns null instead of throwing.
				String actClass = a2CMap.get(actName);
				System.out.println("actClass:" + actClass);
				if ("".equals(actClass) || actClass == null) {
					System.err.println("Class not found.");
					return null;
				}

				// Loads by name through the thread's context class loader and needs a public
				// no-argument constructor; the class must extend BaseAction.
				BaseAction instance = (BaseAction) Thread.currentThread()
						.getContextClassLoader().loadClass(actClass).newInstance();

				// 执行方法
				instance.execute(res, resp);

				return resp.getStringBuffer();
			}
		} catch (Exception e) {
			// Any failure, including decoding, class loading or action errors, is printed and ends
			// in a null return.
			e.printStackTrace();
		}
		return null;
	}
}
