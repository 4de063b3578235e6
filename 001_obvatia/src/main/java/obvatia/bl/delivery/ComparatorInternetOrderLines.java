/*
 * Orders internet orders by department number, then distribution point number, then the product,
 * size and finishing method codes of each order's first line, and finally the day number of the
 * order date. Each step is reached only when all earlier keys are equal.
 */
package obvatia.bl.delivery;

import obvatia.util.ABSUtil;

import java.io.Serializable;
import java.util.Comparator;

public class ComparatorInternetOrderLines implements Comparator<InternetOrder>, Serializable
{

	public int compare(InternetOrder o1, InternetOrder o2)
	{
		long nr1 = o1.getDistributionPoint().getDepartment().getNumber();
		long nr2 = o2.getDistributionPoint().getDepartment().getNumber();
		int compValue = compareNumbers(nr1, nr2);

		if (compValue != 0)
		{
			return compValue;
		}

		nr1 = o1.getDistributionPoint().getDistributionPointNumber();
		nr2 = o2.getDistributionPoint().getDistributionPointNumber();
		compValue = compareNumbers(nr1, nr2);

		if (compValue != 0)
		{
			return compValue;
		}

		// Only the first line of each order is compared, so every order needs at least one line.
		InternetOrderLine ol1 = (InternetOrderLine) o1.getInternetOrderLines().get(0);
		InternetOrderLine ol2 = (InternetOrderLine) o2.getInternetOrderLines().get(0);

		String str1 = ol1.getProduct().getCode();
		String str2 = ol2.getProduct().getCode();
		compValue = compareStrings(str1, str2);

		if (compValue != 0)
		{
			return compValue;
		}

		str1 = ol1.getSizeDefinition().getCode();
		str2 = ol2.getSizeDefinition().getCode();
		compValue = compareStrings(str1, str2);

		if (compValue != 0)
		{
			return compValue;
		}

		str1 = ol1.getFinishingMethod().getCode();
		str2 = ol2.getFinishingMethod().getCode();
		compValue = compareStrings(str1, str2);

		if (compValue != 0)
		{
			return compValue;
		}

		// Last tie-breaker: the day number ABSUtil.getABSDayOfWeek gives for each order date.
		int i1 = ABSUtil.getABSDayOfWeek(o1.getDate());
		int i2 = ABSUtil.getABSDayOfWeek(o2.getDate());

		return compareNumbers(i1, i2);
	}

	/**
	 * A null code sorts before any non-null one, and two nulls are equal; e.g. (null, "A") gives
	 * -1.
	 */
	private int compareStrings(String s1, String s2)
	{
		if ((s1 == null) && (s2 == null))
		{
			return 0;
		}
		if (s1 == null)
		{
			return -1;
		}
		if (s2 == null)
		{
			return 1;
		}

		return s1.compareTo(s2);
	}

	/**
	 * Returns only -1, 0 or 1, so the long values never have to be narrowed to int; e.g. (5, 9)
	 * gives -1.
	 */
	private int compareNumbers(long n1, long n2)
	{
		if (n1 == n2)
		{
			return 0;
		}
		else
		{
			return (n1 < n2 ? -1 : 1);
		}
	}

}
