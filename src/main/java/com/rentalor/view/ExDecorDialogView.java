/*
 * Builds the root of a decorated dialog as a vertical LinearLayout and keeps a Style of resource
 * ids, sizes and colors for it. The Style comes either from the TypedArray of XML or theme
 * attributes or is passed in directly; a null Style is replaced by a default one whose fields are
 * all zero. Every constructor runs initStyle before initExDecorView, because the view setup reads
 * mStyle.backgroundResId. The title, content and button values are only stored and handed out
 * through getStyle; this class applies only the background itself.
 */
package com.rentalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rentalor.lib.R;

/**
 * 装饰Dialog。
 */
public class ExDecorDialogView extends LinearLayout {
    
    /** 样式 */
    private Style mStyle;
    
    public ExDecorDialogView(Context context) {
        super(context);
        // With no AttributeSet, the attribute values are resolved from the context's theme alone.
        initStyle(context.obtainStyledAttributes(R.styleable.ExDecorDialogView));
        initExDecorView(context);
    }
    
    public ExDecorDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context.obtainStyledAttributes(attrs, R.styleable.ExDecorDialogView));
        initExDecorView(context);
    }
    
    /** 以Api方式传入样式 */
    public ExDecorDialogView(Context context, Style style) {
        super(context);
        // Passing null is allowed and yields a default Style with every field zero, so no
        // background is set.
        initStyle(style);
        initExDecorView(context);
    }
    
    /**
     * 初始化样式
     * <p>
     * {@link TypedArray} 读取后回收
     * </P>
     */
    private void initStyle(TypedArray typedArray) {
        // Style copies every value out of the array first, because a recycled TypedArray must not
        // be read again.
        mStyle = new Style(typedArray);
        typedArray.recycle();
    }
    
    private void initStyle(Style style) {
        if (style == null) {
            mStyle = new Style();
        } else {
            this.mStyle = style;
        }
    }
    
    private void initExDecorView(Context context) {
        // Every instance gets this same fixed id, so a lookup by this id returns whichever one is
        // found first in the hierarchy.
        setId(R.id.ex_decor_dialog_view_root);
        setOrientation(LinearLayout.VERTICAL);
        // Zero means no background attribute was given, so the view's existing background is left
        // unchanged.
        if (mStyle.backgroundResId != 0) {
            setBackgroundResource(mStyle.backgroundResId);
        }
        // Adds an empty child that spans the full width with zero height, so it takes up no
        // vertical space.
        addView(new View(getContext()), new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0));
    }
    
    /**
     * get style.
     */
    public Style getStyle() {
        // Returns the held instance itself, so changes made to its public fields are visible to
        // this view.
        return mStyle;
    }
    
    /**
     * 样式空间.
     */
    public static class Style {
        
        public Style() {
            
        }
        
        /**
         * Each missing attribute falls back to the default given in its call: zero for ids and
         * sizes, opaque black for the title color, and fully transparent for the split, content
         * and button colors.
         */
        protected Style(TypedArray typedArray) {
            // ExDecorDialogView
            backgroundResId = typedArray
                    .getResourceId(
                            R.styleable.ExDecorDialogView_exDialogBackground, 0);
            // viewSpace has to be read before titleTextVertiSpace, which is derived from it.
            viewSpace = typedArray
                    .getDimensionPixelSize(
                            R.styleable.ExDecorDialogView_exViewSpace, 0);
            
            // ---------------------------------------------------------------
            // TitleView
            
            titleTextColor = typedArray
                    .getColor(
                            R.styleable.ExDecorDialogView_exDialogTitleTextColor,
                            0xff000000);
            titleTextSize = typedArray
                    .getDimensionPixelSize(
                            R.styleable.ExDecorDialogView_exDialogTitleTextSize,
                            0);
            // Derived as viewSpace minus the offset, for example 24px minus 8px gives 16px; with
            // no offset it equals viewSpace, and an offset larger than viewSpace makes it
            // negative.
            titleTextVertiSpace = viewSpace
                    - typedArray
                            .getDimensionPixelSize(
                                    R.styleable.ExDecorDialogView_exDialogTitleTextSpaceOffset,
                                    0);
            titleSplitColor = typedArray
                    .getColor(
                            R.styleable.ExDecorDialogView_exDialogTitleSplitColor,
                            0x00000000);
            titleSplitHeight = typedArray
                    .getDimensionPixelSize(
                            R.styleable.ExDecorDialogView_exDialogTitleSplitHeight,
                            0);
            
            // ---------------------------------------------------------------
            // ContentView
            
            contentTextSize = typedArray
                    .getDimensionPixelSize(
                            R.styleable.ExDecorDialogView_exDialogContentTextSize,
                            0);
            contentTextColor = typedArray
                    .getColor(
                            R.styleable.ExDecorDialogView_exDialogContentTextColor,
                            0x00000000);
            
            // ---------------------------------------------------------------
            // ButtonView
            
            buttonBackgroundResId = typedArray
                    .getResourceId(
                            R.styleable.ExDecorDialogView_exDialogButtonBackground,
                            0);
            buttonTextSize = typedArray
                    .getDimensionPixelSize(
                            R.styleable.ExDecorDialogView_exDialogButtonTextSize,
                            0);
            buttonTextColor = typedArray
                    .getColor(
                            R.styleable.ExDecorDialogView_exDialogButtonTextColor,
                            0x00000000);
        }
        
        /** 整个Dialog的背景. */
        public int backgroundResId;
        
        /** View之间的间距.*/
        public int viewSpace;
        
        // ---------------------------------------------------------------
        // TitleView
        
        /** 标题字体颜色. */
        public int titleTextColor;
        /** 标题文字大小. */
        public int titleTextSize;
        /** 标题文字上下的大小. */
        public int titleTextVertiSpace;
        /** 标题之间的分割线颜色. */
        public int titleSplitColor;
        /** 标题之间的分割线高度. */
        public int titleSplitHeight;
        
        // ---------------------------------------------------------------
        // ContentView
        
        /** 内容文字大小. */
        public int contentTextSize;
        /** 内容文字颜色. */
        public int contentTextColor;
        
        // ---------------------------------------------------------------
        // ButtonView
        
        /** 按钮的背景. */
        public int buttonBackgroundResId;
        
        /** 按钮字体大小. */
        public int buttonTextSize;
        /** 按钮字体颜色. */
        public int buttonTextColor;
    }
}
