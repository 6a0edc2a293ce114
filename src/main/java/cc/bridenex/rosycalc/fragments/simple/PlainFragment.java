/*
 * A fragment with no behaviour of its own; onCreate only delegates to BaseFragment.
 */
package cc.bridenex.rosycalc.fragments.simple;

import android.os.Bundle;

public class PlainFragment
		extends BaseFragment
{


	@Override
	public void onCreate( Bundle b )
	{
		super.onCreate( b );
	}
}
