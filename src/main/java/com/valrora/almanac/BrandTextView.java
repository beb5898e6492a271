/*
 * A TextView whose setTypeface override ignores the typeface and style it is given and loads
 * fonts/dqht3.ttf from the app assets instead.
 */
package com.valrora.almanac;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BrandTextView extends TextView{

	public BrandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The style argument is dropped, so bold or italic requests have no effect. Each call
        // creates a new Typeface from the asset file.
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), //通过Context对象获取资源下的文件
				"fonts/dqht3.ttf"));
    }

}
