/*
 * Lays out the tags held in mTags as inflated items inside this RelativeLayout, flowing left to
 * right and wrapping to at most one extra row, with an optional delete button on each tag and
 * select and delete callbacks. drawTags() rebuilds every child from the list, but only after the
 * first global layout has set mInitialized, so tags added earlier appear on that first pass. Row
 * breaks come from text widths measured with each label's paint and compared with mWidth, which
 * onSizeChanged records. remove(), removeAll() and a delete tap redraw at once; add() only changes
 * the list, so after the first layout a drawTags() call is needed to show new tags.
 */
package com.renvozo.appmarket.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.appmarket.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 垂直标签视图类
 * 
 */
public class TagCloudLinkView extends RelativeLayout { 

	/*------------------------------------------------------------------*\
	 |							<<< 常量 >>>							|
 	\*------------------------------------------------------------------*/
    private final static int HEIGHT_WC = -2;

    /**
     * 默认值
     */
    private final static int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#ffffff");
    /**
     * Default text colour for tag labels; mDeletableTextColor also starts from this value.
     */
    private final static int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#c2c2c2");
    private static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#1a1a1a");
    /**
     * Text placed on each delete button and measured when a tag's width is estimated.
     */
    private final static String DEFAULT_DELETABLE_STRING = "脳";
    private final static int DEFAULT_TEXT_SIZE = 14;

    /**
     * Gap in pixels before each tag that follows another on the same row; the first tag of a row
     * gets none.
     */
    private final static int TAG_LAYOUT_LEFT_MERGIN = 10;
    /**
     * 默认标签间间距（上间距）
     */
    private final static int TAG_LAYOUT_TOP_MERGIN = 10;
    /**
     * 默认标签内间距
     */
    private final static int INNER_VIEW_PADDING = 10;
    /**
     * 布局宽度偏移
     */
    private final static int LAYOUT_WIDTH_OFFSET = 5;

	/*------------------------------------------------------------------*\
	|							<<< 变量 >>>							|
	\*------------------------------------------------------------------*/
    /**
     * 从 LayoutInflater 取得膨脹器
     */
    private LayoutInflater mInflater;
    /**
     * 标签集
     */
    private List<Tag> mTags = new ArrayList<>();
    /**
     * 显示信息
     */
    private Display mDisplay;

    /**
     * Recorded by onSizeChanged and used as the row limit in drawTags; it stays 0 until the first
     * size change.
     */
    private int mWidth;
    private int mHeight;

    /**
     * The listener is never removed, so later global layouts still call it, but the mInitialized
     * gate makes those calls do nothing.
     */
    private ViewTreeObserver mViewTreeObserber;
    /**
     * Set once on the first global layout and never reset; drawTags does nothing while it is
     * false.
     */
    private boolean mInitialized = false;
    private OnTagSelectListener mSelectListener;
    private OnTagDeleteListener mDeleteListener;

    /**
     * 标签布局背景颜色
     */
    private int mTagLayoutColor = DEFAULT_TAG_LAYOUT_COLOR;
    /**
     * 标签文字颜色
     */
    private int mTagTextColor = DEFAULT_TAG_TEXT_COLOR;
    /**
     * 标签文字大小
     */
    private float mTagTextSize = DEFAULT_TEXT_SIZE;
    /**
     * 是否可删除（脳）
     */
    private boolean mIsDeletable = false;
    /**
     * 	删除字符颜色
     */
    private int mDeletableTextColor = DEFAULT_TAG_TEXT_COLOR;
    /**
     * 	删除字符大小
     */
    private float mDeletableTextSize = DEFAULT_DELETABLE_TEXT_COLOR;

	/*------------------------------------------------------------------*\
	|							<<< 构造 >>>							|
	\*------------------------------------------------------------------*/
	/**
     * 构造函数
     * ------------------------------------------
     * @param context	当前 Activity
     */
    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);


        initialize(context, attrs, 0);
    }
    /**
     * 构造函数
     * ------------------------------------------
     * @param context		当前 Activity
     */
    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize(context, attrs, defStyle);
    }

  	/**
     * 初期化
     * ------------------------------------------
     * @param context	当前 Activity
     */
	private void initialize(Context context, AttributeSet attrs, int defStyle)
	{
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDisplay = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        this.mViewTreeObserber = this.getViewTreeObserver();
        this.mViewTreeObserber
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // Layout has run by this point, so mWidth already holds the laid-out width
                        // for the first draw.
                        if (!mInitialized) {
                            mInitialized = true;
                            drawTags();
                        }
                    }
                });
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only records the size; nothing is redrawn here, so a width change after the first draw
        // keeps the old row breaks until drawTags runs again.
        this.mWidth = w;
        this.mHeight = h;
    }

    /**
     * 标签栏宽度
     */
    public int width() {
        return this.mWidth;
    }

    /**
     * 标签栏高度
     */
    public int height() {
        return this.mHeight;
    }

    /**
     * 相加标签
     * ------------------------------------------
     * @param tag	标签对象
     */
    public void add(Tag tag) {
        // Stores the tag without redrawing; after the first layout a drawTags() call is needed for
        // it to appear.
        this.mTags.add(tag);
    }

    /**
     * 垂直标签画
     */
    public void drawTags() {
        // Before the first global layout this is a no-op; that layout pass then calls drawTags
        // itself.
        if (mInitialized) {
            // 清空已有标签视图
            removeAllViews();

            // 当前行已用宽度
            float total = getPaddingLeft() + getPaddingRight();
            // 索引
            int index = 1;
            // 当前行首标签索引
            int pindex = index;
            // 行数
            int lineindex = 0;
            // 0-based index into mTags handed to the listeners, while index counts from 1 and
            // becomes each item's view id for the RelativeLayout rules.
            int position = 0;
            // 遍历显示
            for (Tag tag : this.mTags) {
                // Copied for each tag so each listener keeps its own position.
                final int tagPosition = position;
                // 标签
                View tagLayout = mInflater.inflate(
                		R.layout.search_history_item, null);
                // 标签布局ID
                tagLayout.setId(index);
                // 标签布局背景色
                tagLayout.setBackgroundColor(mTagLayoutColor);
                // 取得文本
                TextView tagTextView = (TextView) tagLayout
                        .findViewById(R.id.tag_txt);
                // 设置文本
                tagTextView.setText(tag.getText());
                tagTextView.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                        INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                // 文本颜色
                tagTextView.setTextColor(mTagTextColor);
                // 文本大小
                tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTagTextSize);
                // 选择事件设置
                tagTextView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) { 
                        if (TagCloudLinkView.this.mSelectListener != null)
                            TagCloudLinkView.this.mSelectListener.onTagSelected(
                            		tag, tagPosition);
                    }
                });
                
                // The width is estimated from the paint after setTextSize above, so the configured
                // size is what gets measured; padding on both sides is added.
                float tagWidth = tagTextView.getPaint().measureText(tag.getText()) + INNER_VIEW_PADDING * 2;
                
                // 删除标签（脳）
                TextView deleteTxt = (TextView) tagLayout.findViewById(R.id.delete_txt);
                if (this.mIsDeletable)
                {
                	// 显示
                	deleteTxt.setVisibility(View.VISIBLE);
                    // 标签文字
                	deleteTxt.setText(DEFAULT_DELETABLE_STRING);
                    // 边数设置
                	deleteTxt.setPadding(INNER_VIEW_PADDING, INNER_VIEW_PADDING,
                			INNER_VIEW_PADDING, INNER_VIEW_PADDING);
                    // 标签文字色设置
                	deleteTxt.setTextColor(this.mDeletableTextColor);
                	deleteTxt.setTextSize(this.mDeletableTextSize);
                    // 删除点击事件设置
                	deleteTxt.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) { 
                            // Without a delete listener the tap removes nothing. With one, the tag
                            // is removed and the view redrawn before the callback runs, so the
                            // position passed no longer points at that tag in mTags.
                            if (TagCloudLinkView.this.mDeleteListener != null) 
                            {
                                // 删除标签
                            	TagCloudLinkView.this.remove(tagPosition);
                            	// 执行删除处理
                            	TagCloudLinkView.this.mDeleteListener.onTagDeleted(
                            			tag, tagPosition);
                            }
                        }
                    });
                    
                    // The delete button's text width and padding are added so the wrap test covers
                    // the whole item.
                    tagWidth += deleteTxt.getPaint().measureText(DEFAULT_DELETABLE_STRING) + INNER_VIEW_PADDING * 2;
                }
                else
                {
                	// 隐藏
                	deleteTxt.setVisibility(View.GONE);
                }
                        
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                		HEIGHT_WC);	//设置宽与高
                // 偏移量
                params.setMargins(0, 0, 0, 0);

                // 超出一行时换行
                if (this.mWidth <= total + tagWidth + LAYOUT_WIDTH_OFFSET) {
                	lineindex++;
                	// 一行以上时，直接执行完毕
                	if (lineindex > 1)
                	{
                		// Return, not break: the tag that would begin a third row and every tag
                		// after it stay in mTags but get no view.
                		return;
                	}
                	else
                	{
                		// 标签底行
	                    params.addRule(RelativeLayout.BELOW, pindex);
	                    params.topMargin = TAG_LAYOUT_TOP_MERGIN;
	                    // 重置当前行宽度
	                    total = getPaddingLeft() + getPaddingRight() + 0;
	                    // 当前标签成为行首
	                    pindex = index;
                	}
                } else {
                	// 标签顶行
                    params.addRule(RelativeLayout.ALIGN_TOP, pindex);
                	// 标签右
                    params.addRule(RelativeLayout.RIGHT_OF, index - 1);
                	// 不是第一个标签时，左偏移
                	if (index > 1)
                	{
                        params.leftMargin = TAG_LAYOUT_LEFT_MERGIN;
                        total += TAG_LAYOUT_LEFT_MERGIN;
                	}
                }

                // 累加当前行宽度
                total += tagWidth;

                // 设置标签
                addView(tagLayout, params);

                // 序号递增
                index++;
                position++;
            }
        }
    }

    /**
     * 取得标签集
     * ------------------------------------------
     * @return 标签集
     */
    public List<Tag> getTags() {
        // Returns the live list, not a copy; changes made through it show only at the next
        // drawTags.
        return this.mTags;
    }

    /**
     * 删除指定标签
     * ------------------------------------------
     * @param position	删除标签位置 
     */
    public void remove(int position) {
        // Positions follow mTags order; an out-of-range position throws from List.remove before
        // any redraw.
        mTags.remove(position);
        drawTags();
    }

    /**
     * 全部删除
     * ------------------------------------------
     */
    public void removeAll() {
        this.mTags.clear();
        drawTags();
    }

    /**
     * 选择监听
     * ------------------------------------------
     * @param l 监听
     */
    public void setOnTagSelectListener(OnTagSelectListener l) {
        this.mSelectListener = l;
    }

    /**
     * 删除监听
     * ------------------------------------------
     * @param l 监听
     */
    public void setOnTagDeleteListener(OnTagDeleteListener l) {
        this.mDeleteListener = l;
    }

    /**
     * 设置标签	串
     * ------------------------------------------
     * @param tagArray	标签串数组	
     */
    public void setTags(List<String> tagArray) {
    	// 清空现有记录
        this.removeAll();
        // 遍历相加标签
        for (int i = 0; i < tagArray.size(); i++)
        {
        	// 标签相加
            this.add(new Tag(1, tagArray.get(i)));
        }
    }

    /**
     * 选择监听接口
 	 */
    public static interface OnTagSelectListener {
        /**
         * position is the tag's index in mTags at the last draw.
         */
        public void onTagSelected(TagCloudLinkView.Tag tag, int position);
    }

    /**
     * 删除监听接口
     */
    public static interface OnTagDeleteListener {
        /**
         * Called after the tag has been removed and the view redrawn.
         */
        public void onTagDeleted(TagCloudLinkView.Tag tag, int position);
    }

    /**
     * 垂直标签栏类
     */
    public class Tag {
        private String text;
        /**
         * drawTags never reads this id, since view ids come from the draw order.
         */
        private int id;
        private Map<?, ?> attrs;

        /**
         * Tag is a non-static inner class, so code outside this view needs an instance of the view
         * to create one, as in view.new Tag(id, text).
         */
        public Tag(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return this.text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public Map<?, ?> getAttrs() {
            return this.attrs;
        }

        public void setAttrs(Map<?, ?> attrs) {
            this.attrs = attrs;
        }
    }
}
