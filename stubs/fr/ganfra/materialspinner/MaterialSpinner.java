/*
 * Stand-in for fr.ganfra's MaterialSpinner (not served by any registry reached here): a Spinner
 * whose row 0 is the hint (android:hint in the layout), meaning nothing chosen. The adapter's items
 * follow from row 1, and the item-selected listener gets the item's own index (-1 for the hint).
 * An error shows in red in place of the hint; the floating label shows above a chosen item.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private final CharSequence hint;
    private CharSequence error;
    private CharSequence floatingLabelText;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(Color.GRAY);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) labelPaint.getTextSize(), getPaddingRight(), getPaddingBottom());
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(new HintAdapter(adapter));
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    error = null;
                }
                // Always shifts the position by one, because the adapter below always adds a hint
                // row. The library's MaterialSpinner shifts only when a hint is set, so without a
                // hint its listener gets the adapter's own index.
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    public void setError(CharSequence error) {
        this.error = error;
        refresh();
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        this.floatingLabelText = floatingLabelText;
        invalidate();
    }

    private void refresh() {
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (floatingLabelText != null && getSelectedItemPosition() > 0) {
            canvas.drawText(floatingLabelText.toString(), getPaddingLeft(), labelPaint.getTextSize(), labelPaint);
        }
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Row 0 is added even when the layout sets no hint, and that row then shows empty
            // text. The library's HintAdapter adds this row only when a hint is set.
            return items.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : items.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : items.getDropDownView(position - 1, null, parent);
        }

        private View hintView(ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
            view.setText(error != null ? error : hint);
            view.setTextColor(error != null ? Color.RED : Color.GRAY);
            return view;
        }
    }
}
