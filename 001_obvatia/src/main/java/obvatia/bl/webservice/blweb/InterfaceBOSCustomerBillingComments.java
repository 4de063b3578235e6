/*
 * Finds the customer and, when the transaction type allows MODIFY, matches each comment of the
 * request to the customer's stored comment of the same type. An empty description removes the
 * stored comment, and any other text updates it or creates a new one. The answer is then built
 * from the comments read back, so it shows every type the customer has, not only the types sent.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.billing.CustomerBillingComment;
import obvatia.bl.customer.Customer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.PDCustomerBillingComment;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentsrequest.CommentType;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentsrequest.CustomerBillingCommentsRequest;
import obvatia.webservice.generated.xmlbindings.customerbillingcommentsresponse.CustomerBillingCommentsResponse;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * CUSTOMERBILLINGCOMMENTS: sets the customer's comments for its invoices of the types of the request (MODIFY; an empty
 * comment is removed), then answers with its comments by type.
 */
@Service
@Scope("prototype")
public class InterfaceBOSCustomerBillingComments extends InterfaceBOSBasicWebSrv {

	private PDCustomerBillingComment pdCustomerBillingComment;

	@AbsTransactional(doCommit = true)
	public String processCustomerBillingComments(Session session, CustomerBillingCommentsRequest request, ABSServiceHeader header) throws ServerArchipelException {
		return answer(header, () -> {
			Customer customer = findCustomer(request.getCustomerNumber());
			for (CommentType item : change(header, MODIFY) == null ? new ArrayList<CommentType>() : request.getComment()) {
				CustomerBillingComment comment = null;
				// The comments are read again for each item, so a type created earlier in the same
				// request is found and updated. If several comments share a type, the last one
				// read is used.
				for (CustomerBillingComment c : pdCustomerBillingComment.getCustomerBillingComments(customer.getID()))
					if (c.getCommentType() == item.getType())
						comment = c;
				// An empty description with no stored comment of that type changes nothing.
				if (item.getDescription().isEmpty()) {
					if (comment != null)
						pdCustomerBillingComment.remove(comment);
					continue;
				}
				if (comment == null) {
					comment = new CustomerBillingComment();
					comment.setCustomer(customer);
					comment.setCommentType(item.getType());
				}
				comment.setDescription(item.getDescription());
				// An ID of zero marks a comment not yet stored, such as one just built above, and
				// that comment is created; a found comment is stored instead.
				if (comment.getID() == 0)
					pdCustomerBillingComment.create(comment);
				else
					pdCustomerBillingComment.store(comment);
			}
			CustomerBillingCommentsResponse response = new CustomerBillingCommentsResponse();
			for (CustomerBillingComment comment : pdCustomerBillingComment.getCustomerBillingComments(customer.getID())) {
				obvatia.webservice.generated.xmlbindings.customerbillingcommentsresponse.CommentType item = new obvatia.webservice.generated.xmlbindings.customerbillingcommentsresponse.CommentType();
				item.setType(comment.getCommentType());
				item.setDescription(comment.getDescription());
				response.getComment().add(item);
			}
			return toXML(response);
		});
	}
}
