/*
 * Draws a small rounded marker with white text near the top-right of a target view. The
 * constructor passes the target to attachTo, which sets default sizes and, when the target sits in
 * a ViewGroup, puts the target and this view together in a new FrameLayout so the badge paints
 * over the target. setText keeps the string for drawBadge and gives TextView an empty string, so
 * the only visible text is what onDraw paints. Visibility works at two levels: setVisibility on
 * the badge itself and setVisibilityParent on the wrapping container.
 */
package com.ralmetix.x.sdk.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标视图，用于在目标视图上绘制圆角标记。
 * <p>
 * 该视图可以附着到任意 View 上，显示为右上角的小气泡样式。
 */
public class BadgeView extends TextView {
    /** 角标内边距（像素） */
    private int padding;
    /** 角标背景颜色 */
    private int badgeColor;
    /** 角标圆角半径（像素） */
    private int badgeSize;
    /** 角标显示的文本内容 */
    private String text;
    /** 目标视图（被标记的视图） */
    private View target;
    /** 角标的容器视图（FrameLayout） */
    private FrameLayout container;

    Paint paint = new Paint();
     /**
     * 设置角标显示的文本。
     *
     * @param sequence 要显示的文本
     * @param type     文本类型
     */
     @Override
     public void setText(CharSequence sequence, BufferType type) {
         // The string is kept for drawBadge; sequence must not be null, since toString is called
         // on it directly.
         text = sequence.toString();
         // TextView receives an empty string so it draws no text of its own under the badge.
         super.setText("", type);
     }

     @Override
     protected void onDraw(Canvas canvas) {
         super.onDraw(canvas);
         // The badge is painted after the normal TextView drawing, so it appears on top of it.
         drawBadge(canvas);
     }

    /**
     * 绘制角标背景和文本。
     *
     * @param canvas 画布对象
     */
     private void drawBadge(Canvas canvas) {
         if (target == null) {
             return;         // 无目标视图时不绘制
         }

         paint.setAntiAlias(true);
         paint.setColor(badgeColor);

         // The left edge moves left by one badgeSize per character plus one, or by two badgeSizes
         // for empty text. With a 40px-wide target, badgeSize 3 and text "5", badgeLeft is 40 -
         // 3*2 = 34, and the rectangle below starts at 34 - padding = 32.
         int badgeLeft = target.getWidth() - badgeSize * (text.length() == 0 ? 2 : (text.length() + 1));
         int badgeTop = padding;
         int badgeRight = target.getWidth() - padding;
         // The height is twice badgeSize, and the corner radius is badgeSize, so both ends are
         // fully rounded.
         int badgeBottom = padding + 2 * badgeSize;

         RectF rectF = new RectF(badgeLeft - padding, badgeTop, badgeRight, badgeBottom);

         // 绘制圆角矩形背景
         canvas.drawRoundRect(rectF, badgeSize, badgeSize, paint);

         paint.setColor(Color.WHITE);
         // Integer math: a badgeSize of 3 gives 9 / 2 = 4.
         int textSize = badgeSize * 3 / 2;
         paint.setTextSize(textSize);
         paint.setTextAlign(Paint.Align.CENTER);

         // 计算文本居中位置
         Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
         // The vertical centre of the rectangle is shifted by the font metrics, so the glyphs sit
         // midway between its top and bottom.
         int y = (int) ((rectF.bottom + rectF.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
         float xOffest = 0f;
         float yOffest =  0f;
         // With Align.CENTER, x is the text's centre: this view's width minus half the rectangle
         // minus padding.
         canvas.drawText(text, getWidth() - rectF.width() / 2 - padding + xOffest, y - yOffest, paint);
     }

    /**
     * 构造方法，创建一个附加到目标视图上的角标。
     *
     * @param context 上下文对象
     * @param view    目标视图
     */
    public BadgeView(Context context, View view) {
        this(context, null, android.R.attr.textViewStyle, view);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle,View view) {
        super(context, attrs, defStyle);
        // This runs after the TextView constructor, so resources are available to dpToPx.
        this.attachTo(view);
    }

    /**
     * 设置角标容器的可见性。
     *
     * @param visibility 可见性（如 View.VISIBLE、View.GONE）
     */
    public void setVisibilityParent(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    /**
     * 将角标附加到指定目标视图上。
     *
     * @param target 要附加角标的目标视图
     */
    private void attachTo(View target) {
        this.target = target;
        padding = dpToPx(2);
        badgeColor = Color.RED;
        badgeSize = dpToPx(3);

        if (this.target != null) {
            wrapTarget(this.target);
            // A wrapped badge starts hidden; callers show it with setVisibility.
            this.setVisibility(TextView.GONE);
        } else {
            this.setVisibility(TextView.VISIBLE);
        }
    }

      /**
     * 将目标视图包裹进一个 FrameLayout 中，并将角标添加到容器中。
     *
     * @param target 目标视图
     */
     private void wrapTarget(View target) {
         ViewGroup.LayoutParams targetLayoutParams = target.getLayoutParams();
         ViewParent parent = target.getParent();

         if (parent instanceof ViewGroup) {
             ViewGroup viewGroup = (ViewGroup) parent;
             // The index and the layout params from above are read before removal, so the
             // container takes exactly the target's slot and size.
             int targetIndexInParent = viewGroup.indexOfChild(target);

             viewGroup.removeView(target);        // 从父容器中移除目标视图
             container = new FrameLayout(getContext());
             container.addView(target);           // 将目标视图加入容器
             // The badge is added after the target, so FrameLayout draws it above the target.
             container.addView(this);             // 将角标加入容器

             viewGroup.addView(container, targetIndexInParent, targetLayoutParams);
             viewGroup.invalidate();
         }
     }

    /**
     * 设置角标背景颜色。
     *
     * @param badgeColor 背景颜色（如 Color.RED）
     */
    public void setBadgeBackgroundColor(int badgeColor) {
        // The new colour takes effect on the next draw; no invalidate is requested here.
        this.badgeColor = badgeColor;
    }

    /**
     * 将 dp 单位的值转换为像素值。
     *
     * @param dp dp 单位的值
     * @return 对应的像素值
     */
     private int dpToPx(int dp) {
         // The cast truncates: 3dp at density 2.75 gives 8.25, then 8.
         return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
     }
 }
