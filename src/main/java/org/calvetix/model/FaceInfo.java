package org.calvetix.model;

import java.io.Serializable;

/**
 * 类描述: native 返回的人脸信息
 */
public class FaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	public int result;
	/** 比对分数 */
	public double FaceVerifyScore;
	/** 会话id(GBK) */
	public byte[] sessionID;
	/** 身份证人脸照片(JPEG) */
	public byte[] idPicBuf;
	/** 最好人脸照片(JPEG) */
	public byte[] outBestImgBuf;

	public FaceInfo() {
	}

}
