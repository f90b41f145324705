/*
 * Supplies Country rows to a spinner, inflating a new row for each call for both the closed
 * spinner and its drop-down list, each row showing the country's name and code. getCount reports
 * one fewer than the list holds. The drop-down therefore never offers the final element, while the
 * closed view greys that element's name when it is the selection. Every row then gets a typeface
 * chosen from the fonts in the session theme.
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
import com.quavavia.newhirereporting.models.pojo.Country;
import com.quavavia.newhirereporting.models.pojo.Font;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import fonts.util.helper.FontHelper;

import java.util.List;

public class CountrySpinnerAdapter extends ArrayAdapter<Country> {

    Context context;
    List<Country> countries;
    FontHelper fontApplier;

    public CountrySpinnerAdapter(Context context, int textViewResourceId, List<Country> countries) {
        super(context, textViewResourceId, countries);
        this.context = context;
        this.countries = countries;
        fontApplier = new FontHelper(context);
    }

    // The last entry is the hint and is left out of the count.
    @Override
    public int getCount() {
        // For example, a list of 5 countries reports 4, so the drop-down offers indexes 0 to 3 and
        // index 4 is only reachable as a programmatic selection.
        return ((countries != null) ? super.getCount() - 1 : 0);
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
     * Applies a typeface once for each font in the theme, in list order, so a theme with several
     * fonts triggers several applications on the same row. A family containing "Arial" picks the
     * Arial file, and every other family picks Avenir light. With no stored theme the row keeps
     * the layout's own font.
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
        // convertView is ignored, so each call inflates a fresh row. The null root means the row
        // is not given layout parameters from the parent.
        View row = inflater.inflate(R.layout.item_drop_down, null);
        TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
        TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);

        Country country = countries.get(position);
        nameText.setText(country.getCountryName());
        // The concatenation turns the code into a String, so setText shows it as text whatever
        // type the getter returns.
        codeText.setText(country.getCountryCode()+"");

        applyFont(row);

        return row;
    }

    public View createSpinnerView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_spinner, null);

        TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
        TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);

        Country country = countries.get(position);
        nameText.setText(country.getCountryName());
        codeText.setText(country.getCountryCode()+"");

        // getCount is size minus one, which is the hint's index: with 5 entries, position 4 is the
        // one drawn grey.
        if (position == getCount()) {
            nameText.setTextColor(Color.parseColor("#b0b0b0"));
        }

        applyFont(row);

        return row;
    }
}
