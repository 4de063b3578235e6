/*
 * Both functions first resolve the dialog code to its ID, so an unknown dialog fails before any
 * field is touched. Both then write each field through createOrUpdate, which stores a field it is
 * given and creates one when it gets null. The first matches request fields to the object's loaded
 * fields by name. The second removes all the object's fields of the dialog and creates every field
 * anew. Both answer with an empty string.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.createorupdateflexfieldrequest.CreateOrUpdateFlexFieldRequest;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CREATEORUPDATEFLEXFIELD and CREATEORUPDATEFLEXFIELDDATA: the flex fields of an object (entity) in a dialog (ABS005
 * for an unknown dialog).
 */
@Service
@Scope("prototype")
public class InterfaceBOSCreateOrUpdateFlexField extends InterfaceBOSBasicWebSrv {

	private IPDDialogFlexFields pdDialogFlexFields;

	/** CREATEORUPDATEFLEXFIELD: sets the values of the fields named, creating those the object has not. */
	@AbsTransactional(doCommit = true)
	public String processFlexField(Session session, CreateOrUpdateFlexFieldRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long dialogID = getDialogID(request.getDialogCode());
			// The existing fields are loaded once, before the loop. Two request fields with the
			// same name therefore update the same loaded field, and the later value is stored
			// last.
			ArrayList<DialogFlexFields> fields = pdDialogFlexFields.loadAll(request.getEntityID(), request.getDialogCode());
			// A name with no loaded field gives null, which makes createOrUpdate create the field.
			for (CreateOrUpdateFlexFieldRequest.Field field : request.getField())
				createOrUpdate(fields.stream().filter(f -> f.getFieldName().equals(field.getFieldName())).findFirst().orElse(null), dialogID,
						request.getEntityID(), field);
			return "";
		});
	}

	/** CREATEORUPDATEFLEXFIELDDATA: the fields named, with their values, become all the flex fields of the object. */
	@AbsTransactional(doCommit = true)
	public String processFlexFieldData(Session session, CreateOrUpdateFlexFieldRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			long dialogID = getDialogID(request.getDialogCode());
			// Because everything is removed first, fields the request leaves out are gone
			// afterwards, and an empty field list leaves the object with no flex fields.
			pdDialogFlexFields.removeAllDialogFlexFields(request.getEntityID(), dialogID);
			for (CreateOrUpdateFlexFieldRequest.Field field : request.getField())
				createOrUpdate(null, dialogID, request.getEntityID(), field);
			return "";
		});
	}

	/** The ID of the dialog with the code; ABS005 when there is none. */
	private static long getDialogID(String code) throws ServerArchipelException, ABSWebServiceException {
		long id = HelperService.findIDByCode("DIALOGS", "CODE", "DIALOG_ID", code);
		// findIDByCode yields -1 when no dialog has the code.
		if (id == -1)
			throw new ABSWebServiceException("ABS005", null, " dialog " + code);
		return id;
	}

	private void createOrUpdate(DialogFlexFields existing, long dialogID, long entityID, CreateOrUpdateFlexFieldRequest.Field field) throws ServerArchipelException {
		// A loaded field is reused so that store updates it. Dialog, object and name are set again
		// even on a loaded field.
		DialogFlexFields flexField = existing != null ? existing : new DialogFlexFields();
		flexField.setDialog(new Dialogs(dialogID));
		flexField.setEntityID(entityID);
		flexField.setFieldName(field.getFieldName());
		flexField.setFieldValue(field.getFieldValue());
		// Whether a field was passed in, not whether it has an ID, decides between store and
		// create.
		if (existing != null)
			pdDialogFlexFields.store(flexField);
		else
			pdDialogFlexFields.create(flexField);
	}
}
