/*
 * Completes a timed ban: it marks the shared map as type 2 and banned, converts the entered days
 * to seconds and sends the map through the activity.
 */
package app.ui;

import com.afollestad.materialdialogs.MaterialDialog;

class DurationInputCallback implements MaterialDialog.InputCallback {

    DurationInputCallback(BanChoiceCallback choice) {
        this.choice = choice;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        choice.map.put("i_type", "2");
        choice.map.put("b_banned", "true");
        // For input "3" the stored i_duration_time is 3 × 86400 = "259200".
        Integer days = Integer.parseInt(input + "");
        // days to seconds
        choice.map.put("i_duration_time", days.intValue() * 86400 + "");
        choice.activity.disableUser(choice.map);
    }

    final BanChoiceCallback choice;
}
