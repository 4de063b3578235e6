package obvatia.dal.billing;

import obvatia.bl.billing.CityCounty;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of city and county tax authorities.
 */
public interface IPDCityCounty {

    /** The tax authority with its tax rates. */
    void load(CityCounty po) throws ServerArchipelException;
}
