/*
 * Supplies StateInfo rows to a spinner, showing each state's name and code in a new row per call,
 * always in Avenir light. The closed view colours the name with the colour string passed to the
 * constructor. getCount reports one fewer than the list holds, and the closed view greys the name
 * at that final index. A NullPointerException while building a row falls back to ArrayAdapter's
 * default view for the same position.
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
import com.quavavia.newhirereporting.models.pojo.StateInfo;

import fonts.util.helper.FontHelper;

import java.util.List;

public class StateSpinnerAdapter extends ArrayAdapter<StateInfo> {

  private Context context;
  private List<StateInfo> states;
  /**
   * Must be a string Color.parseColor accepts, such as "#RRGGBB"; an unparseable value throws
   * IllegalArgumentException, which the NullPointerException handler below does not catch.
   */
  private String textColor;
  private FontHelper fontApplier;

  public StateSpinnerAdapter(Context context, int textViewResourceId, List<StateInfo> states, String textColor) {
    super(context, textViewResourceId, states);
    this.context = context;
    this.states = states;
    this.textColor = textColor;
    fontApplier = new FontHelper(context);
  }

  // The last entry is the hint and is left out of the count.
  @Override
  public int getCount() {
    // With 10 states the count is 9, leaving index 9 out of the drop-down.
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

  public View createDropDownView(int position, View convertView, ViewGroup parent) {

    try {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // convertView is ignored, so a new row is inflated every time.
      View row = inflater.inflate(R.layout.item_drop_down, null);
      TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
      TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);

      StateInfo state = states.get(position);
      nameText.setText(state.getStateName());
      codeText.setText(state.getStateCode()+"");

      fontApplier.applyFont(row, "avenir/avenir-light.ttf");

      return row;
    }catch(NullPointerException e) {
      // The fallback uses ArrayAdapter's getView, which builds the row from the resource id passed
      // to the constructor.
      return super.getView(position, convertView, parent);
    }
  }

  public View createSpinnerView(int position, View convertView, ViewGroup parent) {

    try {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View row = inflater.inflate(R.layout.item_spinner, null);

      TextView nameText = (TextView) row.findViewById(R.id.spinner_item);
      TextView codeText = (TextView) row.findViewById(R.id.spinner_item_id);
      // The configured colour is set first so the hint check below can override it.
      nameText.setTextColor(Color.parseColor(this.textColor));

      StateInfo state = states.get(position);
      nameText.setText(state.getStateName());
      codeText.setText(state.getStateCode()+"");

      // With 10 entries, getCount is 9 and position 9 is drawn grey instead of in textColor.
      if (position == getCount()) {
        nameText.setTextColor(Color.parseColor("#b0b0b0"));
      }

      fontApplier.applyFont(row, "avenir/avenir-light.ttf");

      return row;
    }catch(NullPointerException e) {
      return super.getView(position, convertView, parent);
    }
  }
}
