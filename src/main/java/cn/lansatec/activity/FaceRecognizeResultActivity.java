/*
 * Shows the outcome of a face check. It reads an int result type and an optional message from the
 * starting Intent. It turns the type into a title and, when no message was passed, into a default
 * description, then waits for one of two buttons. Confirm ends the screen with result code 31, and
 * cancel ends it with no result set, so the caller's activity result tells the two apart.
 */
package cn.lansatec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lansatec.R;
import cn.lansatec.util.NullUtils;

/**
 * 类描述: 人脸检测结果页面
 * 
 * 确定返回结果码31 (FaceRecognizeActivity 转发结果并结束), 取消直接关闭 (FaceRecognizeActivity 重新开始检测)。
 */
public class FaceRecognizeResultActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_dect_fail);

		// A missing type extra becomes -1, which falls to both default branches: the generic
		// failure title and an empty description.
		int type = getIntent().getIntExtra("facedect_result_type", -1);
		String msg = getIntent().getStringExtra("facedect_result_msg");

		TextView face_result_tv = (TextView) findViewById(R.id.face_result_tv);
		TextView face_result_des = (TextView) findViewById(R.id.face_result_des);
		Button face_result_ok = (Button) findViewById(R.id.face_result_ok);
		Button face_result_cancel = (Button) findViewById(R.id.face_result_cancel);

		face_result_tv.setText(getResultTitle(type));
		// A passed message wins over the type's text; for example, type 8 with no message shows
		// the no-face hint, while type 8 with a message shows that message.
		face_result_des.setText(NullUtils.isNotEmpty(msg) ? msg : getDescription(type));

		face_result_ok.setOnClickListener(this);
		face_result_cancel.setOnClickListener(this);
	}

	/** 结果标题: 4/5 成功, 6/7 验证失败, 其余检测失败 */
	private String getResultTitle(int type) {
		// Types 6 and 7 share one failure title; every other unlisted type, including 3, 8, -1 and
		// the 9001 to 9003 codes, gets the generic failure title.
		switch (type) {
		case 4:
			return "检测成功";
		case 5:
			return "验证成功";
		case 6:
		case 7:
			return "验证失败";
		default:
			return "检测失败";
		}
	}

	/** 结果说明 */
	private String getDescription(int type) {
		// Unlisted types give an empty string, so the description view is blank unless a message
		// was passed.
		switch (type) {
		case 3:
			return "检测超时,请按提示完成动作!";
		case 4:
			return "检测成功,感谢您的配合!";
		case 5:
			return "验证成功,感谢您的配合!";
		case 6:
			return "抱歉,人脸验证失败";
		case 7:
			return "网络连接失败,请检查网络后再试.";
		case 8:
			return "未检测到人脸,请正对取景框!";
		case 9001:
			return "检查失败,请正对取景框!";
		case 9002:
			return "检查失败,请不要晃动!";
		case 9003:
			return "检查失败,动作不符合规范!";
		default:
			return "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face_result_ok:
			setResult(31);
			finish();
			break;
		case R.id.face_result_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
