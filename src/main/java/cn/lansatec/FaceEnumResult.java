/*
 * Defines integer status codes as public static final constants, with no methods or instance
 * state; callers compare a returned int against these names. Values are grouped by range: -1 and 0
 * for generic outcomes, 100 to 890 for local checks, 1000 to 5008 for engine and web errors, 8000
 * to 8004 for login and 9001 to 9003 for action checks. Every value is distinct, so each code maps
 * back to one name. Being compile-time constants, they are inlined into classes that use them, so
 * changing a value needs those classes recompiled.
 */
package cn.lansatec;

public class FaceEnumResult
{
	/**
	 * These are the only non-positive codes; every other constant is 100 or more, so a value above
	 * 0 always names a specific cause.
	 */
	public static final int EnumFail = -1;
	public static final int EnumOK = 0;

	// 内部错误代码定义
	public static final int EnumEngineUndefine = 1000;

	// 系统错误
	public static final int EnumWebAccessDenied = 5001;// 权限限制
	public static final int EnumWebDatabaseError = 5002;// 数据库异常
	public static final int EnumSystemBusy = 5003;// 系统繁忙(线程池满)
	/**
	 * 5000 is declared after 5001 to 5003, and 5004 is defined much further down, so scan the
	 * whole file before reusing a 50xx value.
	 */
	public static final int EnumWebQuestPic = 5000;
	public static final int EnumWebGrpcTimeOut = 5005;//服务器超时
	//服务器参数不合法
	public static final int EnumWebInvalidURLParameters = 5006; 
	//图片抓去失败
	public static final int EnumWebURLDownloadFailed = 5007;
	//图片转base64错误
	public static final int EnumWebBase64Error = 5008;
	/******************************业务代码********************************/
	/***** 登入错误 *****/
	public static final int EnumWebByDbIdUserd = 0x1f40;	/*没有登入权限*/
	/**
	 * 0x1f40 on the line above is 8000 in decimal, so these login codes run from 8000 to 8004,
	 * e.g. 0x1f44 is 8004 when logged as a decimal int.
	 */
	public static final int EnumWebByDbWriteDb = 0x1f41;	/*写数据库异常*/
	public static final int EnumWebByDbNoIdUserd = 0x1f42;	/*用户不存在*/
	public static final int EnumWebByDbPwdError = 0x1f43;	/*密码错误*/
	public static final int EnumWebByDbSessionError = 0x1f44;	/*sessionid错误*/
	
	// 0号错误
	public static final int EnumEngineProtocolError = 3000;		//协议错误
	/**
	 * The 3000 block comes under the engine's first group heading, yet its values are higher than
	 * the 1000 and 2000 groups declared after it, so heading order does not follow numeric order.
	 */
	public static final int EnumEngineInfoIncomplete = 3001;	//信息不完整
	public static final int EnumEngineImgUploadError = 3002;	//照片上传失败
	public static final int EnumEngineImgNotExist = 3003;		//照片不存在

	// 1号错误
	public static final int EnumEngineNoFace = 1100;			// 未检测到人脸
	/**
	 * Engine face codes step by 1 within each hundred: 1100 to 1103 for face count and size, 1200
	 * to 1203 for lighting, blur and glasses, 1300 to 1304 for image data.
	 */
	public static final int EnumEngineMultiFace = 1101;		//多人脸
	public static final int EnumEngineFaceIsSmall = 1102;		//面部边界大小小于阈值
	public static final int EnumEngineFaceIsBig = 1103;		//面部边界大小大于阈值
	public static final int EnumEngineIsBright = 1200;			//光照太亮
	public static final int EnumEngineIsDark = 1201;			//照片太暗
	public static final int EnumEngineImgIsBlur = 1202;		//图像模糊
	public static final int EnumEngineIsWearGlasses = 1203;	//人脸带眼镜
	public static final int EnumEngineImgIsPoor = 1300;		//图像质量差
	public static final int EnumEngineImgDataError = 1301;		//图像数据错误
	public static final int EnumEngineImgIsLarge = 1302;		//图像过大
	public static final int EnumEngineImgIsSmall = 1303;
	public static final int EnumEngineBufferTooSmall = 1304;

	// 2号错误
	public static final int EnumEngineGetOrigFeatureError = 2000;	//获取原始特征失败
	public static final int EnumEngineOrigFeatureSizeError = 2001;	//原始特征长度错误
	public static final int EnumEngineGetKeyPtError = 2002;
	public static final int EnumEngineGetPCAError = 2003;
	public static final int EnumEnginePCAFeatureSizeError = 2004;

	// 3号错误
	public static final int EnumEngineRecogError = 2005;			//识别算法出错
	/**
	 * This group continues straight on from 2004 with 2005 and 2006, then adds 2100 to 2103 for
	 * users, so the 2000 range is split across two headings.
	 */
	public static final int EnumEngineSimilarityError = 2006;		//相似度计算错误
	public static final int EnumEngineUserAlreadyRegistered = 2100;	//用户已经注册
	public static final int EnumEngineUserNotExist = 2101;			//用户不存在
	public static final int EnumEngineUserRegisterError = 2102;
	public static final int EnumEngineUserCancellationError = 2103;

	// 4号错误
	public static final int EnumEngineTimeout = 4000;			//算法执行超时
	public static final int EnumEngineUnInitialized = 4001;	//未初始化引擎
	public static final int EnumEngineBusy = 4002;
	public static final int EnumEngineParamBufferIsSmall = 4003;

	// 5号错误
	public static final int EnumAlgorithmFailed = 5004;
	
	//动作活体检测错误码
	public static final int OnActionNotStandardMissFace           = 9001;		//动作过程中没有检测到人脸
	public static final int OnActionNotStandardShake             = 9002; 	//人头晃动太过剧烈
	public static final int OnActionNotStandardFackFace           = 9003; 	//疑是假脸攻击
	
	/****身份验证激活错误代码列表*****/
	public static final int EnumLocalLoginError = 101;	//登入验证错误
	public static final int EnumLocalfaceInfoError = 102;	//人脸数据错误
	public static final int EnumLocalNoFace = 103;	//没有人脸
	public static final int EnumLocalMultiFace = 104;	//多人脸
	public static final int EnumLocalStdImgNoFace =105;	//标准照没有人脸
	public static final int EnumLocalStdImgMultiFace = 106;	//标准照多人脸
	public static final int EnumLocalFaceIsSmall = 107;	//面部边界大小小于阈值
	public static final int EnumLocalFaceIsBig = 108;	//面部边界大小大于阈值
	public static final int EnumLocalIsBright = 109;	//光照太亮
	public static final int EnumLocalIsDark = 110;	//照片太暗
	public static final int EnumLocalImgIsBlur = 111;	//图像模糊
	public static final int EnumLocalIsWearGlasses = 112; //人脸带眼镜
	public static final int EnumLocalImgIsPoor = 113;	//图像质量差
	public static final int EnumLocalImgDataError = 114;		  //图像数据错误
	public static final int EnumLocalImgIsLarge = 115; //图像过大
	public static final int EnumLocalNewImgBufIsSmall = 116;
	public static final int EnumLocalNoImg = 117;
	public static final int EnumLocalWriteFile = 118;
	public static final int EnumLocalImgRoi = 119;
	public static final int EnumLocalImgScale = 120;
	public static final int EnumLocalImgConvert = 121;
	public static final int EnumLocalInit = 122;
	public static final int EnumLocalInitDect = 123;
	public static final int EnumLocalInitKey = 124;
	public static final int EnumLocalInitQau = 125;
	public static final int EnumLocalUnInit = 126;
	public static final int EnumLocalHttpInit = 127;
	public static final int EnumLocalHttpUnInit = 128;
	public static final int EnumLocalNoStartA = 129;
	public static final int EnumLocalIdFindError = 130;
	
	public static final int EnumLocalUndefine = 100;	//预留给内部错误定义使用
	public static final int EnumLocalKeyPoint = 300;	//特征点错误
	
	public static final int EnumLocalVideoBufNoFace = 200;
	public static final int EnumLocalVideoImgIsLarge = 201;
	public static final int EnumLocalDataError = 202;
	
	/**
	 * Action codes 700 to 714 come in action and timeout pairs for mouth, head and blink, with 702
	 * to 707 naming one head direction each.
	 */
	public static final int EnumLocalDetectMouthOpen = 700;		// 张开嘴
	public static final int EnumLocalDetectMouthOpenTimeOut = 701;	// 张开嘴动作超时
	
	public static final int EnumLocalHeadRotateDetectPitchU = 702;	//抬头(向上)
	public static final int EnumLocalHeadRotateDetectPitchD = 703;	//低头(向下)
	public static final int EnumLocalHeadRotateDetectYawL = 704;	//左(向左)
	public static final int EnumLocalHeadRotateDetectYawR = 705;	//右(向右)
	
	public static final int EnumLocalHeadRotateDetectRollL = 706;
	public static final int EnumLocalHeadRotateDetectRollR = 707;
	
	public static final int EnumLocalHeadRotateDetect = 708;		// 头部运动检测
	public static final int EnumLocalHeadRotateDetectTimeOut = 709; // 头部运动超时
	 
	public static final int EnumLocalDetectBlinkEye = 710;	   //眨眼
	public static final int EnumLocalBlinkEyeDetectTimeOut = 711; //眨眼超时
	
	/**
	 * 712 is commented as a success inside the same 700 range as the timeout codes, so a range
	 * test on 7xx cannot tell success from failure.
	 */
	public static final int EnumLocalSnapshotOk = 712;	   //人脸检测成功
	public static final int EnumLocalSnapshotTimeout = 713;			   //人脸检测超时
	public static final int EnumLocalOCRFail = 714;			   //ocr身份信息提取失败
	
	/****其它错误代码****/
	public static final int EnumLocalMsgFaceIsSmall = 500;	//人脸过小
	public static final int EnumLocalMsgFaceStand = 501;	//人脸不居中
	public static final int EnumLocalMsgSymScore = 502;	//人脸对称度不足
	public static final int EnumLocalMsgWearGlasses = 503;	//人脸带眼镜
	
	public static final int EnumLocalProcessBusy = 600;
	
	public static final int EnumLocalRegUserIDorPwd = 400;
	
	/**
	 * Network codes are neither contiguous nor in numeric order: 800, 803, 828, 806, 807 and 890
	 * as declared.
	 */
	public static final int EnumLocalNetError = 800; 		//网络错误
	// 客户传入url有误
	public static final int EnumLocalNetErrorUrl = 803;  
	// 网络不畅
	public static final int EnumLocalNetErrorTimeOut = 828;  
	// 设置服务器地址失败
	public static final int EnumLocalNetErrorSerAddr = 806; 
	public static final int EnumLocalNetErrorConSer = 807;
	public static final int EnumLocalNetErrorActData = 890; 
}
