/*
 * Supplies the mention suggestion list for the Spyglass mentions widget. buildSuggestions merges
 * the suggestions whose query token matches the text now being typed. getView draws each
 * suggestion as a row with a name and a picture. Every suggestion must be a User, because the
 * picture is read through that type.
 */
package cc.bridenex.community.modules.topic;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.bridenex.community.db.tables.User;
import cc.bridenex.rosycalc.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UserSuggestionProvider implements SuggestionsListBuilder {
    UserSuggestionProvider(BaseTopicAddActivity activity) {
    }

    @Override
    @NonNull
    public View getView(@NonNull Suggestible suggestion, @Nullable View view, ViewGroup parent, @NonNull Context mContext, @NonNull LayoutInflater mLayoutInflater, @NonNull Resources mResources) {
        // A recycled row is reused, so an empty image link clears the picture that row showed
        // before.
        if (view == null) {
            // attachToRoot is false, so the list adds the row to parent itself; parent only
            // supplies the layout params.
            view = mLayoutInflater.inflate(R.layout.cell_suggetions, parent, false);
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.IMG_picture);
        ((TextView) view.findViewById(R.id.TXT_owner_name)).setText(suggestion.getSuggestiblePrimaryText());
        // Every Suggestible passed to this builder must be a User, otherwise this cast throws
        // ClassCastException.
        String imgIcon = ((User) suggestion).getImageLink();
        if (!TextUtils.isEmpty(imgIcon)) {
            simpleDraweeView.setImageURI(Uri.parse(imgIcon));
        } else {
            simpleDraweeView.setImageURI((Uri) null);
        }
        return view;
    }

    @Override
    @NonNull
    public List<Suggestible> buildSuggestions(@NonNull Map<String, SuggestionsResult> suggestibles, @NonNull String currentToken) {
        ArrayList<Suggestible> filtered = new ArrayList<>();
        // Merges the results from every entry in the map, but only those whose query token equals
        // currentToken, ignoring case. For example, currentToken "sa" keeps a result for "SA" and
        // skips a result for "s".
        for (Map.Entry<String, SuggestionsResult> entry : suggestibles.entrySet()) {
            SuggestionsResult value = entry.getValue();
            if (currentToken.equalsIgnoreCase(value.getQueryToken().getTokenString())) {
                filtered.addAll(value.getSuggestions());
            }
        }
        // The order follows the map's iteration order, and duplicates across entries are kept;
        // when nothing matches, the list is empty.
        return filtered;
    }
}
