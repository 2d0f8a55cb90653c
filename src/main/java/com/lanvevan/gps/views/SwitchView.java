package com.lanvevan.gps.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevan.gps.R;
import com.lanvevan.gps.utils.DipUtil;

/**
 * 开关控件
 * A tap does not change the state by itself: it asks the OnStateChangedListener, which decides
 * and sets the new state with setOpened or toggleSwitch. Without a listener the tap flips it.
 */
public class SwitchView extends View implements View.OnClickListener {

    private boolean mOpened = false;
    private OnStateChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets a 48dp x 28dp track
        setMeasuredDimension(resolveSize(DipUtil.dip2px(getContext(), 48), widthMeasureSpec),
                resolveSize(DipUtil.dip2px(getContext(), 28), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // Track: main colour when on, grey when off
        mPaint.setColor(getResources().getColor(mOpened ? R.color.main_color : R.color.gray999));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Knob: on the right when on, on the left when off
        mPaint.setColor(getResources().getColor(R.color.white));
        float knobX = mOpened ? width - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.8f, mPaint);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            toggleSwitch(!mOpened);
        } else if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    /**
     * 切换开关状态并重绘
     */
    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    /**
     * Called on a tap with the state the user asks for; the listener sets it (or not).
     */
    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
