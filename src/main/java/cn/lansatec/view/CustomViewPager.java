/*
 * A ViewPager subclass that adds no behavior; both constructors only pass through, so it acts as a
 * plain ViewPager.
 */
package cn.lansatec.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 类描述: 人脸检测步骤页 ViewPager
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
