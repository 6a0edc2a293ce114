/*
 * An empty Fragment subclass that PlainFragment extends; it adds nothing.
 */
package cc.bridenex.rosycalc.fragments.simple;

import androidx.fragment.app.Fragment;

public class BaseFragment
		extends Fragment
{
}
