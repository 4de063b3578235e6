/*
 * Works out the next delivery date for an exchange cart and customer, then uses it to set a par
 * amount on each product row read for that cart. The delivery weekday is the first scheduled day
 * after the pickup day. The date is the next such weekday after today, moved forward a week at a
 * time until the customer's delivery scheme marks that week as a delivery week. Each product's par
 * is the sum of its standard delivery line amounts for that weekday, counting only lines whose own
 * scheme delivers in that week.
 */
package obvatia.bl.delivery;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.scan.MultiReadExchangeCartCleanReturn;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDStandardDeliveryLine;
import obvatia.dal.delivery.IPDExchangeCart;
import obvatia.dal.delivery.IPDExchangeCartSchedule;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
@AbsTransactional(doCommit = true, throwToCaller = ServerArchipelException.class)
public class ExchangeCartCleanCountProcedures implements IExchangeCartCleanCountProcedures, MethodObject
{

	private IPDExchangeCartSchedule pdExchangeCartSchedule;

	private IPDExchangeCart pdExchangeCart;

	private IPDStandardDeliveryLine pdStandardDeliveryLine;

	/**
	 * Picks the smallest schedule day ID above pickUpDay, wrapping to the smallest day when
	 * pickUpDay is at or past the largest. With days [1, 3, 5], pickup 3 gives 5 and pickup 5
	 * gives 1. The list must not be empty.
	 */
	private long getDeliveryDay(long pickUpDay, List<ExchangeCartSchedule> list)
	{

		List<Long> daylist = list.stream().map(x -> x.getDay().getID()).sorted().collect(Collectors.toList());

		long max = daylist.get(daylist.size() - 1);
		long min = daylist.get(0);

		if (pickUpDay >= max)
		{
			return min;
		}
		else
		{
			for (long day : daylist)
			{
				if (pickUpDay < day)
				{
					return day;
				}
			}

		}

		// Not reached when the list has days, since a pickup below the maximum always finds a
		// larger day in the sorted list.
		return -1L;
	}

	public Date getDeliveryDate(long containerID, long customerID) throws ServerArchipelException
	{
		List<ExchangeCartSchedule> list = pdExchangeCartSchedule.getSchedulesForExchangeCart(containerID);
		ValidateExchangeCart validateExchangeCart = Main.getBean(ValidateExchangeCart.class);
		long pickUpDay = validateExchangeCart.getPickupDay(list);
		long deliveryDay = getDeliveryDay(pickUpDay, list);

		LocalDate currentDate = LocalDate.now();
		// TemporalAdjusters.next is strictly after today, so on a Wednesday a delivery day of 3
		// gives next Wednesday, not today. DayOfWeek.of needs a day ID from 1 (Monday) to 7.
		LocalDate date = currentDate.with(TemporalAdjusters.next(DayOfWeek.of((int) deliveryDay)));
		// Week numbers follow the server's default locale, and the same field is used in
		// calculatePar so both agree on the week.
		TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();

		DeliveryScheme delScheme = pdExchangeCartSchedule.getDeliveryScheme(containerID, customerID, deliveryDay, 1L);
		// No scheme means no date. The caller then returns the products without setting par.
		if (delScheme == null)
		{
			return null;
		}
		boolean isDeliveryWeek = DeliverySchemeProcedures.isWeekDeliveryWeek(date.getYear(), date.get(woy), delScheme.getFrequency(), delScheme.getOffsetWeek());
		// Whole weeks are added, so the weekday stays the same while the week number changes.
		while (!isDeliveryWeek)
		{
			date = date.plusWeeks(1);
			isDeliveryWeek = DeliverySchemeProcedures.isWeekDeliveryWeek(date.getYear(), date.get(woy), delScheme.getFrequency(), delScheme.getOffsetWeek());
		}
		return Date.valueOf(date);
	}

	public List<MultiReadExchangeCartCleanReturn> getProductsForExchangeCartCleanReturn(long containerId, long customerID) throws ServerArchipelException
	{
		Date deliveryDate = getDeliveryDate(containerId, customerID);
		List<MultiReadExchangeCartCleanReturn> products = pdExchangeCart.getProductsForExchangeCartCleanReturn(containerId);
		if (deliveryDate == null)
		{
			return products;
		}
		// Every product's par is overwritten from the same delivery date.
		products.forEach(p -> p.setPar(calculatePar(p.getProductListPerDistributionPoint(), deliveryDate)));
		return products;
	}

	/**
	 * Adds up, for one product list per distribution point, the amounts of lines valid on the
	 * delivery date. Only lines whose scheme delivers in that week count, and only the amounts
	 * whose day number matches the date's weekday. For example, two lines where one is in a
	 * delivery week with matching amounts 4 and 2 give 6.
	 */
	private int calculatePar(long plpdId, Date deliveryDate)
	{
		int sumOfAmount = 0;
		try
		{
			LocalDate date = deliveryDate.toLocalDate();
			TemporalField woy = WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear();

			List<StandardDeliveryLine> sdlList = pdStandardDeliveryLine.getStandardDeliveryLineForPLPD(plpdId, deliveryDate, true);
			for (StandardDeliveryLine sdl : sdlList)
			{
				if (DeliverySchemeProcedures.isWeekDeliveryWeek(date.getYear(), date.get(woy), sdl.getDeliveryScheme().getFrequency(), sdl.getDeliveryScheme().getOffsetWeek()))
				{
					int amount = sdl.getAllAmounts().stream().filter(a -> a.getDayNumber() == ABSUtil.getABSDayOfWeek(deliveryDate)).mapToInt(a -> a.getAmount()).sum();
					sumOfAmount += amount;
				}

			}
		}
		catch (ServerArchipelException e)
		{
			// Failure is handled here rather than passed on. The sum gathered so far is returned,
			// or 0 if the line lookup itself failed.
			ExceptionHandler.handle(e);
		}

		return sumOfAmount;

	}

}
