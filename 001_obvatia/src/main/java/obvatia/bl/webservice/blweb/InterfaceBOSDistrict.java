/*
 * Looks up a district by its code, which must exist, and answers with the district and its
 * district plants as converted by ProcessDistrict. Nothing is written, though the method runs in a
 * committing transaction like the others.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.delivery.District;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessDistrict;
import obvatia.dal.AbsTransactional;
import obvatia.dal.delivery.IPDDistrict;
import obvatia.dal.plant.IPDDistrictPlant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.districtrequest.DistrictRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * DISTRICT: the district with its plants and their employees.
 */
@Service
@Scope("prototype")
public class InterfaceBOSDistrict extends InterfaceBOSBasicWebSrv {

	private IPDDistrict pdDistrict;
	private IPDDistrictPlant pdDistrictPlant;

	@AbsTransactional(doCommit = true)
	public String processDistrict(Session session, DistrictRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			District district = found(pdDistrict.getDistrictByCode(request.getCode()), "district " + request.getCode());
			// The list is untyped because it mixes kinds. The district goes first and the
			// collection of its district plants second, the order in which convertToXML receives
			// them.
			ArrayList<Object> districtPlants = new ArrayList<Object>();
			districtPlants.add(district);
			districtPlants.add(pdDistrictPlant.getDistrictPlants(district.getID()));
			return ProcessDistrict.convertToXML(districtPlants);
		});
	}
}
