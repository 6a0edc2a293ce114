// Stand-in for an unidentified outside RecyclerView item animator (package recycler.animators.items.base, not
// served): the rows fade and move as androidx's DefaultItemAnimator animates them.
package recycler.animators.items.base;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class RowItemAnimator extends DefaultItemAnimator {
}
