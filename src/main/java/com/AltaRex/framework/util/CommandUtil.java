/*
 * Buffers incoming text until it holds a full receive element, then parses that span with dom4j
 * and stores each receive element's numeric id and trimmed text in SysConstant.cmdMap. Text after
 * the last closing tag stays buffered, so a message split across several reads is still assembled.
 */
package com.AltaRex.framework.util;

import com.AltaRex.ilip.constant.SysConstant;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CommandUtil {

	private String osCmd = "";

	public class Message {
		public static final int RECEIVER_CONNECT_STATUS_ID = 1100;

	}

	/**
	 * Line breaks are stripped first, so tags split by CR or LF still match. lastIndexOf takes
	 * every complete element in the buffer at once, and any text before the first start tag is
	 * dropped with it. Example: a buffer of "<receive id=\"5\">a</receive><rec" parses the first
	 * element and keeps "<rec".
	 */
	public synchronized void decodeRes(String res) {
		osCmd = osCmd + res;
		osCmd = osCmd.replace("\r", "");
		osCmd = osCmd.replace("\n", "");
		System.out.println("osCmd=" + osCmd);
		int endTagIdx = osCmd.lastIndexOf("</receive>");
		int startTagIdx = osCmd.indexOf("<receive id=");
		if (startTagIdx >= 0 && startTagIdx < endTagIdx) {
			// 10 is the length of "</receive>", so the closing tag stays in p and leaves the
			// buffer.
			String p = osCmd.substring(startTagIdx, endTagIdx + 10);
			osCmd = osCmd.substring(endTagIdx + 10);
			System.out.println("p="+p);
			System.out.println("osCmd="+osCmd);
			Document document;
			try {
				SAXReader reader = new SAXReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				// The wrapper gives several sibling receive elements the single root that XML
				// requires.
				document = reader.read(new ByteArrayInputStream(("<msg>"+p+"</msg>").getBytes()));
				System.out.println("poin2");
				Element objs = document.getRootElement();
				System.out.println("point3");
				if (objs != null){
					parserXml(objs);
				}
				System.out.println("point5");
			} catch (Exception e) {
				System.out.println("point6");
				e.printStackTrace();
				System.out.println("point7");
			}

		}
	}

	private void decodeReceiverExeResult(String res) {
		if (res.startsWith("$$SW")) {
			final String getRadioParamReg = "^((\\$\\$SW)\r\n(\\d{7})(\\d{1})(\\d{1})(\\d{1}))(\\s|\\S{1})$";
			final Pattern p = Pattern.compile(getRadioParamReg);
			Matcher ma = p.matcher(res);
			while (ma.find()) {
				String checknum = ma.group(6);
				if (CommandCreater.xor(ma.group(7).getBytes())
						.equalsIgnoreCase(checknum)) {
					String hz = ma.group(2);
					String dataLink = ma.group(3);
					String mode = ma.group(4);
					String dataFormat = ma.group(5);
				}
			}
		}
	}

	/**
	 * A child named receive, in any case, is stored; any other child is searched recursively. A
	 * missing or non-numeric id throws, and decodeRes catches it after the span has already left
	 * the buffer.
	 */
	private void parserXml(Element objs) {
		if(objs.getNodeTypeName() == "Element"){
			for ( Iterator<?> i = objs.elementIterator(); i.hasNext(); ) {
				Element obj = (Element) i.next();
	        	if("receive".equalsIgnoreCase(obj.getName())){
	        		String headStr = obj.attributeValue("id");
	        		String jsonMessage = obj.getTextTrim();
	        		SysConstant.cmdMap.put(Integer.parseInt(headStr), jsonMessage);
		        }else{
		        	parserXml(obj);
		        }
	        }
		}
	}
}
