/*
 * Builds a title bar from an inflated layout holding a back icon, a title, a right icon and an
 * inner app icon, then styles it from XML attributes. The constructor chain ends in the
 * three-argument constructor, which inflates, binds the children through initViews and only then
 * reads attributes, since every later step uses those fields. The public setters change the same
 * children at run time.
 */
package com.oz.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.ui.R;
import com.oz.sdk.image.ImageLoader;

public class AppBarView extends RelativeLayout {

    private ImageView naviBackIcon;
    private TextView  titleText;
    private ImageView rightIcon;
    private ImageView innerAppIcon;

    public AppBarView(Context context) {
        this(context, null);
    }

    public AppBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before initViews, which looks the children up in what this inflates.
        inflate(context, R.layout.view_app_bar, this);

        initViews();

        // With no attributes, as from the one-argument constructor, nothing below runs and each
        // child keeps its layout defaults.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AppBarView);

            String title = a.getString(R.styleable.AppBarView_title);
            titleText.setText(title);

            boolean enableNaviBack = a.getBoolean(R.styleable.AppBarView_enableNavigationBack, false);
            // When enabled, the left margin goes on the back icon; otherwise the icon is hidden
            // and the title gets title_text_margin_left, so the title keeps a left inset either
            // way.
            if (enableNaviBack) {
                naviBackIcon.setVisibility(VISIBLE);
                ((LayoutParams) naviBackIcon.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.navi_icon_margin_left);
            } else {
                ((LayoutParams) titleText.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.title_text_margin_left);
                naviBackIcon.setVisibility(GONE);
            }

            // -1 is the default for a missing attribute, so an unset rightIcon hides the view.
            int rightIconId = a.getResourceId(R.styleable.AppBarView_rightIcon, -1);
            if (rightIconId != -1) {
                ImageLoader.loadResourceImage(getContext(), rightIcon, rightIconId);
            } else {
                rightIcon.setVisibility(GONE);
            }

            // A custom naviIcon replaces the image even when the back icon is disabled; icon_back
            // is applied only when the icon is enabled and no custom drawable was given.
            Drawable naviIcon = a.getDrawable(R.styleable.AppBarView_naviIcon);
            if (naviIcon != null) {
                naviBackIcon.setImageDrawable(naviIcon);
            } else if (enableNaviBack) {
                naviBackIcon.setImageResource(R.drawable.icon_back);
            }

            // Both branches set a color, so the title ends up with the attribute's color or white.
            int titleTextColor = a.getColor(R.styleable.AppBarView_titleTextColor, Color.WHITE);
            if (titleTextColor != Color.WHITE) {
                titleText.setTextColor(titleTextColor);
            } else {
                titleText.setTextColor(Color.WHITE);
            }

            a.recycle();
        }

    }

    private void initViews() {
        titleText = findViewById(R.id.title);
        naviBackIcon = findViewById(R.id.navi_back);
        rightIcon = findViewById(R.id.right_icon);
        innerAppIcon = findViewById(R.id.inner_app);
    }

    /**
     * Hiding also resets the title's left margin as the constructor does; showing changes only
     * visibility and leaves both margins as they are.
     */
    public void setNavigationBackVisible(boolean visible) {
        if (visible) {
            naviBackIcon.setVisibility(VISIBLE);
        } else {
            ((LayoutParams) titleText.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.title_text_margin_left);
            naviBackIcon.setVisibility(GONE);
        }
    }

    /**
     * 设置导航返回键点击监听器
     *
     * @param listener
     */
    public void setNavigationOnClickListener(OnClickListener listener) {
        naviBackIcon.setOnClickListener(listener);
    }

    /**
     * 设置内置应用点击监听器
     *
     * @param listener
     */
    public void setInnerAppOnClickListener(OnClickListener listener) {
        innerAppIcon.setOnClickListener(listener);
    }

    /**
     * 设置内置应用
     *
     * @param visible
     */
    public void setInnerAppVisible(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE and passes it on unchanged.
        innerAppIcon.setVisibility(visible);
    }

    /**
     * 设置右边icon单击监听器
     *
     * @param listener
     */
    public void setRightIconOnClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setRightIconEnable(boolean enable) {
        // rightIcon is null only if the inflated layout had no right_icon view; the call then does
        // nothing.
        if (null == rightIcon) {
            return;
        }
        if (enable) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }


}
