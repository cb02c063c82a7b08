/*
 * Debug screen whose buttons open the splash screen or the shake screen, or start a repeating
 * VIP-expiry check; the ad-test button only gets its listener inside the timer button's click
 * handler.
 */
package com.zalratec.hailiangxs.test

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.page.splash.SplashActivity
import com.jalvozo.littlelucky.shake.ShakeActivity
import java.util.Timer

/**
 * 测试界面
 */
class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        findViewById<Button>(R.id.mBtnMain).setOnClickListener {
            SplashActivity.start(this, "")
        }

        findViewById<Button>(R.id.mBtnShake).setOnClickListener {

            ShakeActivity.start(this@TestActivity)

        }

        findViewById<Button>(R.id.mTimer).setOnClickListener {

            val timer = Timer()
            // Runs VipCheckTask at once, then every 60000 ms (one minute) on the Timer's own
            // thread; each press starts another Timer.
            timer.schedule(VipCheckTask(), 0L, 60000)

            // Registered only once the timer button has been pressed.
            findViewById<Button>(R.id.mGDTAD).setOnClickListener {
                var intent = Intent(this@TestActivity, ADTestActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
