/*
 * Supplies StateInfo rows to a spinner, showing each state's name and code in a new row per call.
 * The closed view colours the name with the constructor's colour string and greys it at the final
 * index. getCount reports one fewer than the list holds, so the drop-down never offers that index.
 * Unlike StateSpinnerAdapter, there is no NullPointerException fallback, and the typeface comes
 * from the session theme instead of being fixed.
 */
package com.quavavia.newhirereporting.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import fonts.util.helper.FontHelper;

import java.util.List;

public class StateSpinnerFontAdapter extends ArrayAdapter<StateInfo> {

    private Context context;
    private List<StateInfo> states;
    /**
     * Passed to Color.parseColor on every closed-view row, so it must be a valid colour string or
     * getView throws IllegalArgumentException.
     */
    private String textColor;
    private FontHelper fontApplier;

    public StateSpinnerFontAdapter(Context context, int textViewResourceId, List<StateInfo> states, String textColor) {
        super(context, textViewResourceId, states);
        this.context = context;
        this.states = states;
        this.textColor = textColor;
        fontApplier = new FontHelper(context);
    }

    // The last entry is the hint and is left out of the count.
    @Override
    public int getCount() {
        // With 10 states the count is 9, so the drop-down offers indexes 0 to 8.
        return ((states != null) ? super.getCount() - 1 : 0);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createDropDownView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createSpinnerView(position, convertView, parent);
    }

    /**
     * Applies a typeface once per font in the theme, in list order: a family containing "Arial"
     * picks the Arial file and any other family picks Avenir light. Without a stored theme the row
     * keeps its layout font.
     */
    private void applyFont(View view) {
        GetThemeResponse theme = SessionPrefs.getTheme(context);
        if(theme != null) {
            for(Font font : theme.getFont()) {
                if(font.getFontFamily().contains("Arial")) {
                    fontApplier.applyFont(view, "arial/arial.ttf");
                }else if(font.getFontFamily().contains("Avenir")) {
                    fontApplier.applyFont(view, "avenir/avenir-light.ttf");
                }else {
                    fontApplier.applyFont(view, "avenir/avenir-light.ttf");
                }
            }
        }
    }

    public View createDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and the null root attaches no parent layout parameters.
        View row = inflater.inflate(R.layout.item_drop_down, null);
        TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
        TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);

        StateInfo state = states.get(position);
        nameText.setText(state.getStateName());
        // The concatenation turns the code into a String, so setText displays it as text.
        codeText.setText(state.getStateCode()+"");

        applyFont(row);

        return row;
    }

    public View createSpinnerView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_spinner, null);

        TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
        TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);
        // Set before the hint check so the grey below can replace it.
        nameText.setTextColor(Color.parseColor(this.textColor));

        StateInfo state = states.get(position);
        nameText.setText(state.getStateName());
        codeText.setText(state.getStateCode()+"");

        // getCount is size minus one, the hint's index; with 10 entries, position 9 is greyed.
        if (position == getCount()) {
            nameText.setTextColor(Color.parseColor("#b0b0b0"));
        }

        // Applied last, so the chosen typeface covers both the name and the code.
        applyFont(row);

        return row;
    }
}
