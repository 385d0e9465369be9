/*
 * A section header with a color block, a title, a "more" image and a row of sub-tab radio buttons,
 * which stays hidden until a caller shows it. Callers pass the VideoTab through setContentData and
 * register a listener together with its table layout. Clicking "more" or changing the checked
 * sub-tab then reports the tab and a position to that listener. createRadioButton sets each
 * button's id to its position in the group, so checked ids serve as indexes throughout.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.model.VideoSubTab;
import com.qihoo.videomini.model.VideoTab;

import java.util.ArrayList;

/**
 * 分类栏：有“色块”，“标题”，“更多”，“子标签”等元素
 */

public class SectionBar extends LinearLayout {

    private static final int TEXT_SIZE = 14;

    private ImageView mColorImage;
    private ImageView mMoreImage;
    private RadioGroup mRadioGroup;
    private TextView mTitleText;

    private Context mContext;

    private int textSize;
    private int mTabPadding;

    private VideoTab mVideoTab;
    private HomeItemTableLayout mTableLayout;

    private OnSectionBarListener listener;

    /**
     * Created on the thread that builds the view, so the posted width adjustment runs on that
     * thread after layout has had time to happen.
     */
    private Handler mHandler;

    public interface OnSectionBarListener {
        // 点击了栏目（选择切换了子栏目）
        public void onItemClick(VideoTab tab, HomeItemTableLayout tableLayout, int position);

        // 点击了更多按钮
        public void onMoreClick(VideoTab tab, int position);
    }

    public SectionBar(Context context) {
        super(context);
        init(context);
    }

    public SectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mHandler = new Handler();

        LayoutInflater.from(mContext).inflate(R.layout.section_bar, this);
        // With scaledDensity 3, 14 becomes 14 * 3 + 0.5 = 42.5, which the cast turns into 42
        // pixels.
        textSize = dip2px(mContext, TEXT_SIZE);
        mTabPadding = (int) getResources().getDimension(R.dimen.home_tab_padding);
        mColorImage = (ImageView) findViewById(R.id.section_bar_color_image);
        mMoreImage = (ImageView) findViewById(R.id.section_bar_more_image);
        mRadioGroup = (RadioGroup) findViewById(R.id.section_bar_radio);
        mRadioGroup.setVisibility(View.INVISIBLE);  // 默认不显示

        mTitleText = (TextView) findViewById(R.id.section_bar_title_text);

        // 点击了“更多”按钮
        mMoreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked; otherwise, given the
                // ids set in createRadioButton, it is the checked button's position.
                int pos = mRadioGroup.getCheckedRadioButtonId();
                if (listener != null && mVideoTab != null) {
                    if (mRadioGroup.getVisibility() != View.VISIBLE) { // 栏目数隐藏了
                        // 未选中的点击也会跳到单个频道:
                        listener.onMoreClick(mVideoTab, 0);
                    } else {    // 否则如果RadioGroup(即栏目的个数)是可视的
                        if (pos != -1) { // 而且有选中状态，则认为是合法的区块(进入子频道)
                            listener.onMoreClick(mVideoTab, pos);
                        }
                    }
                }
            }
        });

        // 分类子标签 监听器
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is called only after setContentData and setOnSectionBarListener
                // have both supplied non-null values, but the checked position is recorded in the
                // tab even without a listener.
                if (listener != null && mVideoTab != null && mTableLayout != null) {
                    listener.onItemClick(mVideoTab, mTableLayout, checkedId);   // 点击某tab的监听回调
                }
                if (mVideoTab != null) {
                    mVideoTab.checkSubTabPos = checkedId;
                }

                // For example, with four tabs and id 1 checked, buttons 0 and 3 get the line
                // drawable, while buttons 1 and 2 get zero bounds, which hides their line.
                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                    RadioButton r = (RadioButton) mRadioGroup.getChildAt(i);
                    // 选中的标签及其后一个标签不显示左边条条
                    if (i != checkedId + 1 && i != checkedId) {
                        setRadioButtonLeftDrawble(r);
                    } else {
                        Drawable drawables[] = r.getCompoundDrawables();
                        // This assumes every button already has a left compound drawable.
                        drawables[0].setBounds(0, 0, 0, 0);
                    }
                    r.invalidate(); // force draw
                }
            }
        });
    }

    // 设置更多按钮上图片id
    public void setMoreViewImageId(int resId) {
        mMoreImage.setImageResource(resId);
    }

    // 设置更多按钮可见性
    public void setMoreViewVisibility(int visibility) {
        mMoreImage.setVisibility(visibility);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    // 设置色块颜色
    public void setColor(int color) {
        mColorImage.setBackgroundColor(color);
    }

    public void setContentData(VideoTab videoTab) {
        mVideoTab = videoTab;
        mTitleText.setText(videoTab.title);    // 设置分类名称
    }

    // 自动设置按钮宽度
    // 如果按钮宽度超过平均分割，则居中并调整至平均分割
    @SuppressWarnings("unused")
    private void setRadioButtonWidth(final ArrayList<VideoSubTab> list) {
        // The 5 ms delay gives the group and its buttons time to be laid out; run gives up if the
        // group, or any button it reaches, still has width 0.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mRadioGroup.getWidth() != 0) {
                    int count = mVideoTab.subTabs.size();
                    // For example, a group 600 px wide with 4 sub-tabs gives avg 150.
                    int avg = mRadioGroup.getWidth() / count;
                    boolean isOnly = true;
                    for (int i = 0; i < count; i++) {
                        if (list.size() <= i) {
                            break;
                        }

                        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
                        if (radioButton.getWidth() == 0) {    // 如果当前view没有实例化，立刻返回
                            return;
                        }
                        // Once any button is wider than avg, isOnly is false and every later
                        // button gets padding as well.
                        if (radioButton.getWidth() > avg || !isOnly) {    // 如果括大了，则设置padding
                            if (isOnly) {
                                isOnly = false;
                                i = 0;
                            }
                            int width = textSize * list.get(i).title.length();
                            // With textSize 42 and a two-character title, width is 84 and padding
                            // is (150 - 84) / 2 = 33, less 3 gives 30.
                            int panding = (avg - width) / 2;
                            setRadioButtonPadding(radioButton, panding - 3);
                        }
                    }
                }
            }
        }, 5);
    }

    public void setOnSectionBarListener(OnSectionBarListener listener, HomeItemTableLayout layout) {
        this.listener = listener;
        this.mTableLayout = layout;
    }

    public RadioButton createRadioButton() {
        RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.custom_radiobutton, null);
        // The id is the child count before this button is added, so buttons must be added to the
        // group in creation order for ids to equal positions 0, 1, 2 and so on.
        radioButton.setId(mRadioGroup.getChildCount());
        return radioButton;
    }

    private int dip2px(Context contex, float dipValue) {
        float scale = contex.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dipValue * scale + 0.5f);
    }

    // 设置子标签 padding
    private void setRadioButtonPadding(RadioButton radioButton, int panding) {
        radioButton.setCompoundDrawablePadding(panding);
    }

    // 设置子标签 左边条条
    private void setRadioButtonLeftDrawble(RadioButton radioButton) {
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_tab_line);
        // setCompoundDrawables draws with the bounds the drawable already has, so bounds must be
        // set here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The existing right drawable is kept and the top and bottom slots are cleared.
        radioButton.setCompoundDrawables(drawable, null, radioButton.getCompoundDrawables()[2], null);
    }
}
