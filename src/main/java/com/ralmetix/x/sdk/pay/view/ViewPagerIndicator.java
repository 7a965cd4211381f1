/*
 * Draws a tab strip for a ViewPager. Each child TextView is a tab, a colored bar under the current
 * tab slides along with the page scroll, and tab text colors follow the selected page.
 * setViewPager wires tab clicks to the pager and pager events back to the bar and colors. It must
 * be called after the tab views are added.
 */
package com.ralmetix.x.sdk.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerIndicator extends LinearLayout {

    private static final int colorSelected = Color.parseColor("#FFE58C37");
    private static final int colorNormal = Color.parseColor("#FF000000");
    /**
     * Bar thickness: 3 dp converted to pixels with this view's display metrics.
     */
    private int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            3, getResources().getDisplayMetrics());
    private int itemWidth;
    private Paint paint;
    /**
     * Left edge of the bar in pixels, set from pager scrolling and applied in dispatchDraw.
     */
    private int offsetX;
    private ViewPager viewPager;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        // The bar uses the selected-tab color so it matches the highlighted tab text.
        paint.setColor(colorSelected);
        paint.setStyle(Paint.Style.FILL);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each tab gets an equal share of the width; for example, 600 px with 3 children gives 200
        // px per tab, which is also the bar width.
        itemWidth = w / getChildCount();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the bar on top of the tab views, along the bottom edge.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, getHeight() - indicatorHeight);
        canvas.drawRect(0, 0, itemWidth, indicatorHeight, paint);
        canvas.restore();
    }

    public void setViewPager(ViewPager viewPager, int currItem) {
        this.viewPager = viewPager;
        bindTabClicks();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the bar in step with the swipe; with 200 px tabs, position 1 and offset
                // 0.5 give offsetX 300, halfway between tabs 1 and 2.
                offsetX = (int) (itemWidth * (position + positionOffset));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                highlightTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置当前页
        this.viewPager.setCurrentItem(currItem);
        // Colors the starting tab directly instead of waiting for onPageSelected, which the pager
        // may not send when currItem is already showing.
        highlightTab(currItem);
    }

    public void setTitles(String... titles) {
        // A title count that differs from the child count changes nothing; otherwise titles go in
        // child order, and a child that is not a TextView keeps its slot but gets no text.
        if (titles.length != getChildCount()) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setText(titles[i]);
            }
        }
    }

    /**
     * Resets every tab to the normal color first so only the given index ends up highlighted; an
     * index with no TextView child leaves all tabs normal.
     */
    private void highlightTab(int clickedIndex) {
        // 1、重置所有Tab颜色
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(colorNormal);
            }
        }

        // 2、给点击的Tab设置颜色
        View child = getChildAt(clickedIndex);
        if (child instanceof TextView) {
            ((TextView) child).setTextColor(colorSelected);
        }
    }

    /**
     * Only tabs present at call time get a listener, and each listener keeps its own index so a
     * click selects the matching page.
     */
    private void bindTabClicks() {
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;

            View child = getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
            }
        }
    }

}
