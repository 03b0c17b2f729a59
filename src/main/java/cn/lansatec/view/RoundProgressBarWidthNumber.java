/*
 * Replaces the stock ProgressBar drawing with a ring drawn by hand. The stroke width is 3dp,
 * converted to pixels once in the constructor. One Paint is reused for the background circle, the
 * progress arc and the number, with style and color reset before each draw.
 */
package cn.lansatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.lansatec.util.DisplayUtil;

/**
 * 类描述: 倒计时圆环, 灰色底圈 + 按 getProgress()/getMax() 绘制的彩色圆弧, 中间显示 getProgress()
 */
public class RoundProgressBarWidthNumber extends ProgressBar {

	private static final int COLOR_BG = 0xFFD8D8D8;
	private static final int COLOR_REACHED = 0xFF2F9BFF;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final int mStroke;

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		// 默认样式为0, 保持为非不确定模式, setProgress 才生效
		this(context, attrs, 0);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mStroke = DisplayUtil.dip2px(context, 3);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Subtracting the stroke keeps the ring inside the view; for example, a 100x80 view with a
		// 3px stroke gives center (50,40) and radius 37.
		float radius = Math.min(cx, cy) - mStroke;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStroke);
		mPaint.setColor(COLOR_BG);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setColor(COLOR_REACHED);
		// Start angle -90 is twelve o'clock; progress 3 of max 10 sweeps 108 degrees clockwise.
		float sweep = getProgress() * 360f / getMax();
		canvas.drawArc(mOval, -90, sweep, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		// Text size follows the radius, so the number scales with the view.
		mPaint.setTextSize(radius);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(COLOR_REACHED);
		String text = String.valueOf(getProgress());
		// ascent is negative, so shifting the baseline by half of descent plus ascent centers the
		// glyphs vertically on cy.
		canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}

}
