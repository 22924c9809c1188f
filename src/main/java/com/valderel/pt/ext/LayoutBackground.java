/*
 * A RelativeLayout that both constructors give the widget_shape drawable as its background. It is
 * set after the superclass has read the XML attributes, so it overrides any background declared in
 * the layout file.
 */
package com.valderel.pt.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valderel.pt.R;

public class LayoutBackground extends RelativeLayout {

    public LayoutBackground(Context context){
        super(context);
        initialise();
    }
    public LayoutBackground(Context context, AttributeSet attrs){
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        this.setBackgroundResource(R.drawable.widget_shape);
    }



}
