package com.lansatec.mobileattendance;

import static com.lansatec.mobileattendance.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The app's start (`mvn -Pstart test`): opens the launcher activity, LoginActivity, on a phone-sized
 * screen, waits for the captcha from the attendance server, prints the texts on the screen and
 * saves a screenshot to target/login-screen.png. Not one of the tests.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		final ImageView captcha = (ImageView) activity.findViewById(R.id.login_yzm_iv);
		waitFor("the captcha image", () -> captcha.getDrawable() instanceof BitmapDrawable);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== LoginActivity ==");
		print(screen);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/login-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println(view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view instanceof ImageView && view.getId() == R.id.login_yzm_iv) {
			BitmapDrawable image = (BitmapDrawable) ((ImageView) view).getDrawable();
			System.out.println("captcha image: " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
