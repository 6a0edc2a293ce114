/*
 * Static helpers with no shared state: density conversion, comma-separated integer parsing, device
 * and package checks, string joining, and mapping Unicode digits to ASCII.
 */
package cc.bridenex.rosycalc.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class GeneralUtils
{

	/**
	 * Converts density-independent pixels using the display metrics and truncates toward zero; at
	 * density 2.0, 10 dp gives 20 px.
	 */
	public static int dpToPx( Context context, int dp )
	{
		int px = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics() );
		return px;
	}

	/**
	 * Returns an empty list when either argument is empty. Tokens are not trimmed, so "1,x, 3"
	 * yields [1]: both "x" and " 3" fail to parse and are skipped after their stack traces are
	 * printed.
	 */
	public static List<Integer> parseIntList( String data, String fieldName )
	{
		List<Integer> intList = new LinkedList<Integer>();
		if( !TextUtils.isEmpty( data ) && !TextUtils.isEmpty( fieldName ) )
		{
			String[] list = data.split( "," );
			for( int i = 0; i < list.length; i++ )
			{
				try
				{
					intList.add( Integer.parseInt( list[i] ) );
				}
				catch ( NumberFormatException e )
				{
					e.printStackTrace();
				}
			}
		}
		return intList;
	}

	/**
	 * True only for Samsung devices running API 21 or 22.
	 */
	public static boolean isSamsungLollipop()
	{
		return Build.MANUFACTURER.equalsIgnoreCase( "samsung" ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
	}

	/**
	 * Whether the package is present is judged solely by whether the lookup throws
	 * NameNotFoundException.
	 */
	public static boolean isPackageInstalled( String packagename, PackageManager pm )
	{
		try
		{
			pm.getPackageInfo( packagename, PackageManager.GET_ACTIVITIES );
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			return false;
		}
		return true;
	}

	/**
	 * A null or empty iterable gives "". Otherwise the delimiter goes only between items, so
	 * join(", ", [1, 2]) is "1, 2". Items are appended through String.valueOf, so a null item
	 * appears as "null".
	 */
	public static String join( String delimiter, Iterable<? extends Object> objs )
	{
		if( objs == null || !objs.iterator().hasNext() )
		{
			return "";
		}
		Iterator<? extends Object> iter = objs.iterator();
		StringBuilder buffer = new StringBuilder();
		buffer.append( iter.next() );
		while( iter.hasNext() )
		{
			buffer.append( delimiter ).append( iter.next() );
		}
		return buffer.toString();
	}

	public static String toAsciiDigits( String input )
	{
		if( input == null || input.isEmpty() ) return input; // Handle null or empty strings
		StringBuilder result = new StringBuilder();

		for( int i = 0; i < input.length(); i++ )
		{
			char c = input.charAt( i );
			// Non-ASCII Unicode digits
			if( Character.isDigit( c ) && !( c >= '0' && c <= '9' ) )
			{
				int numericValue = Character.getNumericValue( c );
				// A negative numeric value means the character has no digit value, so it is
				// dropped instead of kept.
				if( numericValue >= 0 )
				{
					result.append( numericValue ); // Convert to ASCII digit
				}
			}
			else
			{
				result.append( c ); // Keep other characters unchanged
			}
		}
		return result.toString();
	}
}
