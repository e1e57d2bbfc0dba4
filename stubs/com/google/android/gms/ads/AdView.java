/*
 * Extends View, not the ViewGroup the library's AdView descends from, and loadAd ignores its
 * request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: once loadAd is called it shows a plain grey box with
 * the word "Ad", sized by its AdSize (e.g. 320 x 50 dp for BANNER). Nothing is fetched.
 */
public class AdView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdSize adSize;
	private String adUnitId;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		invalidate();
	}

	/** Drops the ad; the view draws nothing afterwards. */
	public void destroy() {
		loaded = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (adSize != null) {
			float density = getResources().getDisplayMetrics().density;
			width = (int) (adSize.widthDp * density + 0.5f);
			height = (int) (adSize.heightDp * density + 0.5f);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!loaded) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 2f);
		// The baseline is placed so the text is centred vertically.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2f;
		canvas.drawText("Ad", getWidth() / 2f, baseline, paint);
	}
}
