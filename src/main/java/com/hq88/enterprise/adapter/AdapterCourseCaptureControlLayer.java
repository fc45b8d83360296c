/*
 * Builds one row per list item, labelling each row with a section number taken from its position
 * and colouring the row whose position matches the stored selection. A caller sets the selection
 * through setSelectedPosition and then has the list redraw, and getView reads that value as it
 * binds each row.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;

import java.util.List;

/**
 * 课程进度控制
 */
public class AdapterCourseCaptureControlLayer extends AdapterBase {

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * picks another.
     */
    private int selectedPosition = 0;
    private Context pContext;

    public AdapterCourseCaptureControlLayer(Context context, List pList) {
        super(context, pList);
        this.pContext = context;
    }

    /**
     * Only stores the index; rows already on screen keep their old colours until the list redraws
     * them, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup mParent) {
        
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.capture_item_control_layer, null);
            viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String content = "";
        // Positions 0 to 19 get a label with the number in Chinese numerals; any later position
        // falls back to Arabic digits one above the index, so position 20 reads 第21节.
        if (position == 0) {
            content = "第一节";
        } else if (position == 1) {
            content = "第二节";
        } else if (position == 2) {
            content = "第三节";
        } else if (position == 3) {
            content = "第四节";
        } else if (position == 4) {
            content = "第五节";
        } else if (position == 5) {
            content = "第六节";
        } else if (position == 6) {
            content = "第七节";
        } else if (position == 7) {
            content = "第八节";
        } else if (position == 8) {
            content = "第九节";
        } else if (position == 9) {
            content = "第十节";
        } else if (position == 10) {
            content = "第十一节";
        } else if (position == 11) {
            content = "第十二节";
        } else if (position == 12) {
            content = "第十三节";
        } else if (position == 13) {
            content = "第十四节";
        } else if (position == 14) {
            content = "第十五节";
        } else if (position == 15) {
            content = "第十六节";
        } else if (position == 16) {
            content = "第十七节";
        } else if (position == 17) {
            content = "第十八节";
        } else if (position == 18) {
            content = "第十九节";
        } else if (position == 19) {
            content = "第二十节";
        } else {
            content = "第" + (position + 1) + "节";
        }
        viewHolder.tv_item.setText(content);
        // Both branches set a colour so that a recycled row that was highlighted before turns back
        // to white.
        if (selectedPosition == position) {
            viewHolder.tv_item.setTextColor(pContext.getResources().getColor(R.color.app_main_red));
        } else {
            viewHolder.tv_item.setTextColor(pContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv_item;
    }

}
