/*
 * Purchase requisition price finder set up after construction not to update delivery days and to
 * search also by Vol1.
 */
package obvatia.dal.garment;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class PurchaseRequisitionPriceFinderDefaultSearchAlsoByVol1 extends PurchaseRequisitionPriceFinderDefault {

	@PostConstruct
	protected void initialize(){
		setUpdateDeliveryDays(false);
		setSearchAlsoByVol1(true);
	}
}
