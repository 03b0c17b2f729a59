/*
 * Keeps the face verification settings as mutable public static fields, so the whole process reads
 * and writes one shared copy. The defaults below stay in effect until some caller assigns new
 * values.
 */
package com.lansatec.mobileattendance.model;

/**
 * Nothing here checks or guards the values, so callers must set sensible ones before the face code
 * reads them.
 */
public class Args {
	/** 身份证号 */
	public static String id_num = "";
	/** appkey */
	public static String appkey = "";
	/** 密钥 */
	public static String secretKey = "";

	/** 人脸 */
	public static String faceurl = "0.0.0.0";
	/** 人脸算法 */
	public static Double facevalue= 0.5;
	/** 口型 */
	public static int lipsvalue = 60;
	/** 核身url */
	public static String remoteurl = "0.0.0.0";
	/** 是否活体检测 */
	public static Boolean islivingdetect = true;
	/** 是否口型检测 */
	public static Boolean islipsdetect = false;
	/** 核身超时 */
	public static int overtime = 10;
	/** 核身类型 */
	public static int faceverifytype = 0;
	/** 口型数目 */
	public static int lipscount = 3;
	
}
