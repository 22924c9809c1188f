/*
 * A TableRow styled with the table_header_shape background. Only the two-argument constructor,
 * used when inflating from XML, calls initialise, so a row built in code keeps its default
 * background.
 */
package com.valderel.pt.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

import com.valderel.pt.R;

public class TableHeader extends TableRow {

    public TableHeader(Context context){
        super(context);
    }
    public TableHeader(Context context, AttributeSet attrs){
        super(context, attrs);
        initialise();
    }

    private void initialise(){
        this.setBackgroundResource(R.drawable.table_header_shape);
    }



}
