// Stand-in for CountdownView (cn.iwgang.countdownview): only the members the app calls.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/** Shows the time left as [d天 ]HH:mm:ss, counting down once a second; at zero it tells its listener. */
public class CountdownView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private OnCountdownEndListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                allShowZero();
                if (mListener != null) mListener.onEnd(CountdownView.this);
                return;
            }
            show(left);
            mHandler.postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000); // at the next whole second
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        stop();
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mTick.run();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void allShowZero() {
        show(0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mListener = listener;
    }

    /**
     * In this stub the time is plain TextView text with days and HH:mm:ss only, unlike the
     * library, whose CountdownView extends View and draws each time field itself.
     */
    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        setText(days > 0 ? days + "天 " + time : time);
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
