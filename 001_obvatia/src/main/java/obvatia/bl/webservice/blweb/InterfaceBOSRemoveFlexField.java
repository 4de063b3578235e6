/*
 * Deletes one flex field, found by name among those stored for an entity and dialog, in a
 * committing transaction, and answers with the removed field's name.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessRemoveFlexField;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.removeflexfieldrequest.RemoveFlexFieldRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * REMOVEFLEXFIELD: removes a flex field of an object in a dialog.
 */
@Service
@Scope("prototype")
public class InterfaceBOSRemoveFlexField extends InterfaceBOSBasicWebSrv {

	private IPDDialogFlexFields pdDialogFlexFields;

	@AbsTransactional(doCommit = true)
	public String processFlexField(Session session, RemoveFlexFieldRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			// The return inside the loop stops after the first field whose name matches, so only
			// one field is removed even when several share the name.
			for (DialogFlexFields flexField : pdDialogFlexFields.loadAll(request.getEntityID(), request.getDialogCode())) {
				if (flexField.getFieldName().equals(request.getFieldName())) {
					pdDialogFlexFields.remove(flexField);
					return ProcessRemoveFlexField.convertToXML(request.getFieldName());
				}
			}
			// Reached only when no stored field has the name, including when the entity and dialog
			// have none at all.
			throw new ABSWebServiceException("ABS005", null, " flex field " + request.getFieldName());
		});
	}
}
