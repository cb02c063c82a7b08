/*
 * Shows a countdown as four zero-padded digit fields (days, hours, minutes, seconds) with four
 * separator labels between them, all inflated from one layout. The constructor reads sizes,
 * colours and paddings from XML attributes, or falls back to the defaults declared here, and then
 * initViews applies them to the inflated views. startTimer runs a CountDownTimer that fires each
 * second. Each tick splits the remaining milliseconds into the four fields, and when the countdown
 * ends the registered listener is told. The timer field holds the single running countdown, and
 * the digit views must exist before typeface changes or ticks reach them.
 */
package com.zalratec.hailiangxs.commonViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratec.hailiangxs.R;

//倒计时View
public class SecondsKillTimeView extends LinearLayout {

    /**
     * Called from the timer's onFinish; while null, the end of the countdown passes unnoticed.
     */
    private OnTimeFinishListener timeFinishListener;
    /**
     * Holds the one running countdown: startTimer cancels it before replacing it, so two timers
     * never write to the digit fields. It stays assigned after cancelTimer.
     */
    private TickCountDownTimer timer;
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    public void setOnTimeFinishListener(OnTimeFinishListener timeFinishListener) {
        this.timeFinishListener = timeFinishListener;
    }

    /**
     * Only valid after construction, since the four digit views are looked up in initViews; the
     * separator labels keep their own typeface.
     */
    public void setSKTypeFace(Typeface typeFace){
        dayView.setTypeface(typeFace);
        hourView.setTypeface(typeFace);
        minuteView.setTypeface(typeFace);
        secondView.setTypeface(typeFace);
    }

    public SecondsKillTimeView(Context context) {
        this(context, null);
    }

    /**
     * Fallbacks for attributes absent from XML. Field initializers run before the constructor
     * body, so the try block can already use them; text sizes go to setTextSize as sp, and the
     * rest are pixels.
     */
    int defaultSeparatorWidth = 2;
    int defaultHighlightColor = Color.parseColor("#ffff0000");
    int defaultCutPointColor = Color.parseColor("#000000");
    int defaultTextColor = Color.parseColor("#FFFFFF");
    int defaultTextSize = 10;
    int defaultMinHeight = 14;
    int defaultPadding = 6;

    int defaultCutPointPadding = 4;
    int defaultCutPointTextSize = 12;

    public SecondsKillTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }
    public SecondsKillTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try{
            // Attributes are read by their position in the styleable array, not by generated
            // constant, so each number must match the attribute order in that declaration.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SecondsKillTimeView);
            separatorWidth = a.getDimensionPixelSize(8, defaultSeparatorWidth);
            minWidth = a.getDimensionPixelSize(2,
                    defaultMinHeight);
            minHeight = a.getDimensionPixelSize(1,
                    defaultMinHeight);
            highlightColor = a.getColor(0, defaultHighlightColor);
            cutPointColor = a.getColor(5, defaultCutPointColor);
            textColor = a.getColor(9, defaultTextColor);
            textSize = a.getInt(10, defaultTextSize);
            textPadding = a.getDimensionPixelSize(3,
                    defaultPadding);
            verticalPadding = a.getDimensionPixelSize(4, 0);
            cutPointPadding = a.getDimensionPixelSize(6,
                    defaultCutPointPadding);
            cutPointTextSize = a.getInt(7, defaultCutPointTextSize);

            a.recycle();

        }catch (Exception e){
            //if exception error occurs, just use defaults
        }

        initViews(context, attrs, defStyleAttr);
    }
    /**
     * Assigned only in the constructor's try block; a field it doesn't reach before an exception
     * stays 0, so initViews then skips the min width and height and applies zero padding and text
     * size.
     */
    int separatorWidth;
    int minWidth;
    int minHeight;
    int highlightColor;
    int cutPointColor;
    int textColor;
    int textSize;
    int textPadding;
    int verticalPadding;
    int cutPointPadding;
    int cutPointTextSize;
    /**
     * Inflates the layout into this view with attachToRoot true, then pushes the read values onto
     * it; each looked-up id must exist in that layout or the later calls throw
     * NullPointerException.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_seconds_kill_time, this, true);
        //this day view,hour view, minute view, second view
        dayView = (TextView) this.findViewById(R.id.tvDay);
        hourView = (TextView) this.findViewById(R.id.tvHour);
        minuteView = (TextView) this.findViewById(R.id.tvMinute);
        secondView = (TextView) this.findViewById(R.id.tvSecond);
        //cut pont view
        TextView tvCutPont1 = (TextView) this.findViewById(R.id.tvCutPoint1);
        TextView tvCutPont2 = (TextView) this.findViewById(R.id.tvCutPoint2);
        TextView tvCutPont3 = (TextView) this.findViewById(R.id.tvCutPoint3);
        TextView tvCutPont4 = (TextView) this.findViewById(R.id.tvCutPoint4);

        // A value of 0 or less leaves the layout's own minimum size in place.
        if(minWidth > 0){
            dayView.setMinWidth(minWidth);
            hourView.setMinWidth(minWidth);
            minuteView.setMinWidth(minWidth);
            secondView.setMinWidth(minWidth);
        }
        if(minHeight > 0){
            dayView.setMinHeight(minHeight);
            hourView.setMinHeight(minHeight);
            minuteView.setMinHeight(minHeight);
            secondView.setMinHeight(minHeight);
        }
        //set the textSize
        dayView.setTextSize(textSize);
        hourView.setTextSize(textSize);
        minuteView.setTextSize(textSize);
        secondView.setTextSize(textSize);
        //settextColor
        dayView.setTextColor(textColor);
        hourView.setTextColor(textColor);
        minuteView.setTextColor(textColor);
        secondView.setTextColor(textColor);
        //set the padding
        dayView.setPadding(textPadding, verticalPadding, textPadding, verticalPadding);
        hourView.setPadding(textPadding, verticalPadding, textPadding, verticalPadding);
        minuteView.setPadding(textPadding, verticalPadding, textPadding, verticalPadding);
        secondView.setPadding(textPadding, verticalPadding, textPadding, verticalPadding);


        tvCutPont1.setTextColor(cutPointColor);
        tvCutPont2.setTextColor(cutPointColor);
        tvCutPont3.setTextColor(cutPointColor);
        tvCutPont4.setTextColor(cutPointColor);

        //set the text size
        tvCutPont1.setTextSize(cutPointTextSize);
        tvCutPont2.setTextSize(cutPointTextSize);
        tvCutPont3.setTextSize(cutPointTextSize);
        tvCutPont4.setTextSize(cutPointTextSize);

        //set the padding //setPadding(left,top,right,bottom)
        tvCutPont1.setPadding(cutPointPadding, cutPointPadding, cutPointPadding, cutPointPadding);
        tvCutPont2.setPadding(cutPointPadding, cutPointPadding, cutPointPadding, cutPointPadding);
        tvCutPont3.setPadding(cutPointPadding, cutPointPadding, cutPointPadding, cutPointPadding);
        tvCutPont4.setPadding(cutPointPadding, cutPointPadding, cutPointPadding, cutPointPadding);
    }

    /**
     * Pads one digit with a leading zero: 7 gives "07" and 12 gives "12"; 100 days or more keeps
     * all digits, such as "123".
     */
    private String formatDays(long days) {
        if(days < 10){
            return "0" + days;
        }else{
            return days + "";
        }
    }
    private String formatHours(long hours) {
        if(hours < 10){
            return "0" + hours;
        }else{
            return hours + "";
        }
    }
    private String formatMinutes(long minutes) {
        if(minutes < 10){
            return "0" + minutes;
        }else{
            return minutes + "";
        }
    }
    private String formatSeconds(long seconds) {
        if(seconds < 10){
            return "0" + seconds;
        }else{
            return seconds + "";
        }
    }
    /**
     * Takes the remaining time in milliseconds and starts a new countdown that ticks every 1000
     * ms; cancelling the old timer first keeps its ticks from overwriting the new values.
     */
    public void startTimer(long surplustime){
        if(timer != null){
            timer.cancel();
        }
        timer = new TickCountDownTimer(surplustime);
        timer.start();
    }
    /**
     * Stops ticking but keeps the timer object, and CountDownTimer.cancel does not call onFinish,
     * so the listener is not told; startTimer can start a new countdown later.
     */
    public void cancelTimer(){
        try{
            if(timer != null){
                timer.cancel();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    class TickCountDownTimer extends CountDownTimer {
        public TickCountDownTimer(long millisInFuture){
            super(millisInFuture, 1000);

        }

        @Override
        public void onFinish() {
            if(timeFinishListener != null){
                timeFinishListener.onTimeFinish();
            }
        }

        @Override
        public void onTick(long time) {
            //day
            long day = time/(1000*3600*24);
            String dayString = formatDays(day);
            time = time - day*(3600*24*1000);
            //hour
            long hour = time/(1000*3600);
            String hourString = formatHours(hour);
            time = time - hour*(3600*1000);

            long minute = time/(1000*60);
            String minuteString = formatMinutes(minute);

            time = time - minute*(60*1000);
            long second = time/1000;
            String secondString = formatSeconds(second);

            //only update the text when it changed
            if(!dayString.equals(dayView.getText().toString())){
                dayView.setText(dayString);
            }
            if(!hourString.equals(hourView.getText().toString())){
                hourView.setText(hourString);
            }
            if(!minuteString.equals(minuteView.getText().toString())){
                minuteView.setText(minuteString);
            }
            if(!secondString.equals(secondView.getText().toString())){
                secondView.setText(secondString);
            }
        }
    }
    /**
     * Implemented by the caller and registered through setOnTimeFinishListener; its one method is
     * called from onFinish.
     */
    public interface OnTimeFinishListener{
        void onTimeFinish();
    }
}
