/*
 * Drives a verification-code button's countdown: each tick shows the remaining whole seconds in
 * grey, and finishing restores the prompt text in green.
 */
package com.zalratec.hailiangxs.page.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class VerifyCodeCountDownTimer extends CountDownTimer {

	private Button button;

	public VerifyCodeCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		button.setText("获取验证码");
		button.setTextColor(Color.parseColor("#00BC7E"));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,400 ms left shows "重新发送59s".
		button.setText("重新发送" + millisUntilFinished / 1000 + "s");
		button.setTextColor(Color.parseColor("#888887"));
	}

	public VerifyCodeCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}
}
