/*
 * Response field names, plus the numeric code 0 meaning success, for implementing classes.
 */
package cn.altarex.igsm.web;

/**
 * @title CAMSConstant.java
 * 
 * @description CAMS交互常量
 */
public interface CAMSConstant {
	
	String MESSAGE = "Message";
	
	String DATA = "Data";
	
	String CODE = "Code";
	
	int VALUE_OK = 0;

}
