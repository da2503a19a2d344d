/*
 * Shows a flat JSONArray as a list of rows, each row holding three bordered cells filled from
 * consecutive array entries. setChratAdapter stores the data and styling in static fields, then
 * attaches a fresh MyRecyerAdapter that reads those statics when it builds and fills rows. Because
 * the fields are static, every ChartView shares them and the latest call wins. Rows are built only
 * for views the list cannot recycle, and their cells are reached through a CharViewHolder kept in
 * the view's tag.
 */
package com.lanveria.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanveria.sdk.util.DisplayUtil;

import java.util.HashMap;

import org.json.JSONArray;

public class ChartView extends ListView {
    public static Context mContext;
    static JSONArray mJSONArray;
    /**
     * Entries per row: getCount divides by it, getView strides by it and getItemView builds this
     * many cells.
     */
    public static int rows = 3;
    public static String dividerColor = "#ffffff";
    public static int textsize;
    public static String textColor;
    public ChartView(Context context) {
        super(context);
        this.mContext = context;

    }

    public void setChratAdapter(JSONArray mJSONArrays, int count,
                                String color, int size, String color2) {
        mJSONArray = mJSONArrays;
        this.dividerColor = color;
        this.textsize = size;
        this.textColor = color2;
        this.setDivider(null);
        this.setAdapter(new MyRecyerAdapter());
    }

    static class MyRecyerAdapter extends BaseAdapter {
        HashMap<Integer, View> viewMap;

        @Override
        public int getCount() {
            // Integer division drops a partial last row; for example, 10 entries with rows 3 give
            // 3 rows, and entry 9 is never shown.
            return mJSONArray == null ? 0 : mJSONArray.length() / rows;
        }

        @Override
        public String getItem(int position) {
            // Returns the flat entry at position, not the row that position refers to.
            return mJSONArray == null ? null : mJSONArray.optString(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills viewMap with cell index to cell view, so getView can pick the cells out by keys 0,
         * 1 and 2.
         */
        public View getItemView(HashMap<Integer, View> viewMap) {
            LinearLayout layout = new LinearLayout(mContext);
            layout.setFocusable(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params;
            for (int i = 0; i < rows; i++) {
                DivTextView view = new DivTextView(mContext);
                // Each cell parses this colour in DivTextView.onDraw, so it must be a string that
                // Color.parseColor accepts.
                view.setDivColors(dividerColor);
                view.setTextSize(DisplayUtil.adaptTextSize(mContext, textsize));
                // textColor is set by setChratAdapter before rows are built; an empty one leaves
                // the default text colour.
                if (textColor != null && textColor.length() > 0) {
                    view.setTextColor(Color.parseColor(textColor));
                }
                view.setGravity(Gravity.CENTER);
                // Cells share the row width by weights 2, 6 and 3 for indices 0, 1 and 2, so a
                // 1100 px row gives 200, 600 and 300 px; any index above 2 keeps weight 2.
                params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        2.0f);
                if (i == 1) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            6.0f);
                } else if (i == 2) {
                    params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            3.0f);
                }
                view.setLayoutParams(params);
                viewMap.put(i, view);
                layout.addView(view);
            }
            return layout;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CharViewHolder holder;
            // A row is built only when there is no recycled view; otherwise the holder saved in
            // the tag gives the cells back.
            if (convertView == null) {
                holder = new CharViewHolder();
                viewMap = new HashMap<Integer, View>();
                convertView = getItemView(viewMap);
                holder.session = (DivTextView) viewMap.get(0);
                holder.bout = (DivTextView) viewMap.get(1);
                holder.grade = (DivTextView) viewMap.get(2);
                convertView.setTag(holder);
            } else
                holder = (CharViewHolder) convertView.getTag();
            // Row p shows entries p*rows to p*rows+2; for example, row 2 shows entries 6, 7 and 8
            // when rows is 3.
            holder.session.setText(mJSONArray.optString(position * rows + 0));
            holder.bout.setText(mJSONArray.optString(position * rows + 1));
            holder.grade.setText(mJSONArray.optString(position * rows + 2));
            return convertView;
        }
    }

    static class CharViewHolder {
        DivTextView session, bout, grade;
    }
}
