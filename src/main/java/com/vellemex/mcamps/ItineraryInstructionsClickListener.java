/*
 * Stores the inverse of the clicked checkbox under display_itinerary_instructions, so checking the
 * box saves false and unchecking it saves true.
 */
package com.vellemex.mcamps;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

class ItineraryInstructionsClickListener implements View.OnClickListener {

    final MyMap map;
    private final SharedPreferences preferences;

    ItineraryInstructionsClickListener(MyMap map, SharedPreferences preferences) {
        this.map = map;
        this.preferences=preferences;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = preferences.edit();
        // The view must be a CheckBox; any other view makes the cast throw ClassCastException.
        editor.putBoolean("display_itinerary_instructions", !((CheckBox) view).isChecked());
        editor.commit();
    }
}
