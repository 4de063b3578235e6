package obvatia.bl.garment;

import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.webservice.blweb.InterfaceBOSBasicWebSrv;
import obvatia.bl.webservice.process.ProcessFlagGarments;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The web-service functions of garments' flags. FLAGGARMENTS: each garment (by its tag, of the business unit) gets
 * its flags, since their start date, with their free text and action; UNFLAGGARMENTS: each garment loses them.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvFlag extends InterfaceBOSBasicWebSrv {

	private IPDFlag pdFlag;
	private IPDUniqueItem pdUniqueItem;

	/**
	 * @param uniqueItemsToFlag   the garments that get their flags (none when <code>null</code>)
	 * @param uniqueItemsToUnflag the garments that lose their flags (none when <code>null</code>)
	 */
	@AbsTransactional(doCommit = true)
	public String processFlagGarments(ArrayList<UniqueItem> uniqueItemsToFlag, ArrayList<UniqueItem> uniqueItemsToUnflag, String messageID,
			String function, String application, String customer, String webuser) throws ServerArchipelException {
		return answer(header(messageID, function, application, customer, webuser), () -> {
			flag(uniqueItemsToFlag, true);
			flag(uniqueItemsToUnflag, false);
			return ProcessFlagGarments.convertFlagToXML();
		});
	}

	private void flag(ArrayList<UniqueItem> uniqueItems, boolean add) throws Exception {
		if (uniqueItems == null)
			return;
		for (UniqueItem uniqueItem : uniqueItems) {
			idOf("BUSINESSUNIT", "CODE", uniqueItem.getBusinessUnit().getCode());
			long uniqueItemID = foundID(pdUniqueItem.getUniqueItemID(uniqueItem.getPrimaryID()), "garment " + uniqueItem.getPrimaryID());
			for (UniqueItemFlag uniqueItemFlag : uniqueItem.getAllUniqueItemFlags()) {
				Flag flag = found(pdFlag.getFlagByCode(uniqueItemFlag.getCode()), "flag " + uniqueItemFlag.getCode());
				uniqueItemFlag.setID(flag.getID());
				if (add)
					pdFlag.addFlagToUniqueItem(uniqueItemID, uniqueItemFlag);
				else
					pdFlag.removeFlagsFromUniqueItem(uniqueItemID, List.of(flag));
			}
		}
	}
}
