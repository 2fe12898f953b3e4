package cog.smartairplanelauncher.Coding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A joystick pad: draws the stick image where the finger is and tells which of eight directions
 * it points in, relative to the pad's centre.
 */
public class JoyStickClass {
    private final ViewGroup mLayout;
    private final ImageView mStick;
    private int mMinimumDistance = 0;
    private float mPositionX = 0, mPositionY = 0;

    public JoyStickClass(Context context, ViewGroup layout, int stickResId) {
        mLayout = layout;
        mStick = new ImageView(context);
        mStick.setImageResource(stickResId);
    }

    public void setLayoutSize(int width, int height) {
        mLayout.getLayoutParams().width = width;
        mLayout.getLayoutParams().height = height;
    }

    public void setLayoutAlpha(int alpha) {
        mLayout.setAlpha(alpha / 255f);
    }

    public void setMinimumDistance(int distance) {
        mMinimumDistance = distance;
    }

    /**
     * Keeps the event's position, ACTION_UP's included, so the direction the finger is lifted on
     * stays readable; the stick shows until ACTION_UP.
     */
    public void drawStick(MotionEvent event) {
        mPositionX = event.getX() - mLayout.getWidth() / 2f;
        mPositionY = event.getY() - mLayout.getHeight() / 2f;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mStick.getParent() == null) {
                mLayout.addView(mStick, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mStick.setX(event.getX() - mStick.getDrawable().getIntrinsicWidth() / 2f);
            mStick.setY(event.getY() - mStick.getDrawable().getIntrinsicHeight() / 2f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mLayout.removeView(mStick);
        }
    }

    /**
     * 0 within the minimum distance of the centre; else the 45-degree sector the stick points in:
     * 1 down, 2 down-right, 3 right, 4 up-right, 5 up, 6 up-left, 7 left, 8 down-left.
     */
    public int get8Direction() {
        if (Math.hypot(mPositionX, mPositionY) < mMinimumDistance) {
            return 0;
        }
        // Screen y grows downwards, so 90 degrees is down.
        double angle = Math.toDegrees(Math.atan2(mPositionY, mPositionX));
        int direction = Math.floorMod(3 - (int) Math.round(angle / 45), 8);
        return direction == 0 ? 8 : direction;
    }
}
