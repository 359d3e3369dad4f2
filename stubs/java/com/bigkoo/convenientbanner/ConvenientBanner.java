// A small stand-in for the banner library's ConvenientBanner (no registry serves the library),
// written from this app's caller MembersActivity: shows one page at a time, made by the creator's
// holders, turns to the next page every given interval while attached to a window, and shows a
// row of indicator dots.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    /**
     * Pages are stacked child views shown one at a time, not a ViewPager as in the library, so the
     * user cannot swipe or scroll them by touch; only turnTask changes the page.
     */
    private final FrameLayout pageContainer;
    private final LinearLayout dotRow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] indicatorIds;
    private int current;
    private long interval;
    private boolean turning;
    private OnItemClickListener itemClickListener;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            int count = pageContainer.getChildCount();
            if (count > 0) {
                showPage((current + 1) % count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotRow = new LinearLayout(context);
        dotRow.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        dotRow.setPadding(pad, pad, pad, pad);
        addView(dotRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** One holder per page: createView, then UpdateUI with the page's position and data. */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> datas) {
        pageContainer.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, datas.get(i));
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            pageContainer.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage(0);
        return this;
    }

    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        interval = autoTurningTime;
        turning = true;
        handler.removeCallbacks(turnTask);
        if (isAttachedToWindow()) {
            handler.postDelayed(turnTask, interval);
        }
        return this;
    }

    /** ids[0] marks the current page, ids[1] the others. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        showPage(current);
        return this;
    }

    /**
     * The argument is ignored and the dots always stay bottom-centred. The library's enum also has
     * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT, which move the dots to either side.
     */
    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dotRow.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dotRow.requestLayout();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    private void showPage(int index) {
        int count = pageContainer.getChildCount();
        current = count == 0 ? 0 : index;
        for (int i = 0; i < count; i++) {
            pageContainer.getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
        dotRow.removeAllViews();
        if (indicatorIds == null || count == 0) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            // The library draws ids[1] for the selected dot and ids[0] for the others, the reverse
            // of this stub, so the same array gives swapped dots.
            dot.setImageResource(i == current ? indicatorIds[0] : indicatorIds[1]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dotRow.addView(dot, lp);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
